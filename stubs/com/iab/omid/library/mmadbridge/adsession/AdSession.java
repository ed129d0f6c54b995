// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge.adsession;

import android.view.View;

public class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Only null arguments are refused here; the OMID SDK also throws IllegalStateException when
     * called before Omid.activate.
     */
    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null) throw new IllegalArgumentException("no configuration or context");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) { adView = view; }
    public void start() { started = true; }
    public void finish() { finished = true; }
    public View getAdView() { return adView; }
    public boolean isStarted() { return started; }
    public boolean isFinished() { return finished; }
    public AdSessionConfiguration getConfiguration() { return configuration; }
    public AdSessionContext getContext() { return context; }
}
