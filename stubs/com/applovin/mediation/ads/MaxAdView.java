// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
// A banner: a solid view; tapping it is a click; destroyed, it leaves its parent.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAd;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final StandInAd ad;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInAd(adUnitId);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        FullscreenPlaceholder.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
