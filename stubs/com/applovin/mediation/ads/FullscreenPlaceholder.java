// Stand-in for AppLovin MAX (not served here): a plain ad service that fills each load with a placeholder ad.
// Shows a full-screen ad: a solid view over the activity; tapping it is a click, its close box hides it.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInAd;

/**
 * Work is posted to the main looper. With no listener nothing is shown, and a missing or finishing
 * activity is reported as a display failure. Otherwise a full-screen view is added, reported as
 * displayed, and a rewarded listener is rewarded at once.
 */
final class FullscreenPlaceholder {
    static final String CLOSE = "close ad";

    private FullscreenPlaceholder() {
    }

    static void show(Activity activity, StandInAd ad, MaxAdListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (activity == null || activity.isFinishing()) {
                listener.onAdDisplayFailed(ad, StandInAd.error(ad.getAdUnitId(), "no activity"));
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout screen = new FrameLayout(activity);
            screen.setBackgroundColor(Color.DKGRAY);
            screen.setOnClickListener(v -> listener.onAdClicked(ad));
            TextView close = new TextView(activity);
            close.setText("X");
            close.setTextColor(Color.WHITE);
            close.setContentDescription(CLOSE);
            close.setOnClickListener(v -> {
                content.removeView(screen);
                listener.onAdHidden(ad);
            });
            screen.addView(close, new FrameLayout.LayoutParams(120, 120, Gravity.TOP | Gravity.END));
            content.addView(screen, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdDisplayed(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, ad);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
