package com.mbridge.msdk.foundation.tools;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mbridge.msdk.out.Campaign;

/** The loading indicator a campaign's view shows while its click is being redirected. */
public final class CampaignViewUtil {
    private CampaignViewUtil() {
    }

    /** Shows a progress indicator over the view group (on its thread), tagged with the campaign. */
    public static void startRedirection(Campaign campaign, ViewGroup viewGroup) {
        viewGroup.post(() -> {
            if (viewGroup.findViewWithTag(campaign) != null) return;
            ProgressBar loading = new ProgressBar(viewGroup.getContext());
            loading.setTag(campaign);
            viewGroup.addView(loading, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        });
    }

    /** Removes the campaign's progress indicator. */
    public static void finishRedirection(Campaign campaign, ViewGroup viewGroup) {
        viewGroup.post(() -> {
            View loading = viewGroup.findViewWithTag(campaign);
            if (loading != null) viewGroup.removeView(loading);
        });
    }
}
