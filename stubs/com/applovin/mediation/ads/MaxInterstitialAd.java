// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.StandInAd;

/**
 * Each load succeeds here after one main-thread post; the real SDK can report onAdLoadFailed.
 */
public class MaxInterstitialAd {
    private final StandInAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId) {
        ad = new StandInAd(adUnitId);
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

    public void showAd(Activity activity) {
        ready = false;
        FullscreenPlaceholder.show(activity, ad, listener);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
