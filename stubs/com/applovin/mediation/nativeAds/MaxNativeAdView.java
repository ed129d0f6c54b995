// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
// A native ad's view: a solid view.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
}
