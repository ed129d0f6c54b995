// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
// Loads a native ad: a solid MaxNativeAdView; tapping it is a click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandInAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId) {
        this(adUnitId, AppLovinSdk.context());
    }

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            StandInAd ad = new StandInAd(adUnitId);
            MaxNativeAdView view = new MaxNativeAdView(context);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNativeAdClicked(ad);
                }
            });
            if (listener != null) {
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    /** Puts the ad into its view; the placeholder is already in it. */
    public boolean render(MaxNativeAdView view, MaxAd ad) {
        return true;
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
    }
}
