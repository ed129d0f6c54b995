// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandInAd;

public class MaxAppOpenAd {
    private final StandInAd ad;
    private final Context context;
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        ad = new StandInAd(adUnitId);
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullscreenPlaceholder.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows over the activity it was made with. */
    public void showAd() {
        ready = false;
        FullscreenPlaceholder.show(context instanceof Activity ? (Activity) context : null, ad, listener);
    }
}
