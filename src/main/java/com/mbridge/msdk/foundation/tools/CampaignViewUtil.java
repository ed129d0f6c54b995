package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.out.Campaign;

import java.io.File;

/** Campaign helpers for views: the local copy of a campaign video, the wait shown while a click redirects. */
public final class CampaignViewUtil {
    private CampaignViewUtil() {
    }

    /** The local copy of a campaign video URL (as the video download keeps it), or null. */
    public static String resolve(String url) {
        Context context = SdkController.getInstance().getContext();
        if (context == null || url == null || url.isEmpty()) return null;
        File file = new File(new File(context.getCacheDir(), "mbridge_video"), SameMD5.getMD5(url));
        return file.exists() ? file.getAbsolutePath() : null;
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
