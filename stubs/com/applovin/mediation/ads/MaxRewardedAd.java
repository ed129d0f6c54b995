// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Each load succeeds here, and the reward is given as the ad shows; AppLovin MAX can fail loads
 * and rewards after viewing.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final StandInAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        ad = new StandInAd(adUnitId);
    }

    /** One instance per ad unit. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
}
