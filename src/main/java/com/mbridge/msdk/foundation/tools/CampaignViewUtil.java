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
    private static final String LOADING_TAG = "mbridge_redirection_loading";

    private CampaignViewUtil() {
    }

    /** The local copy of a campaign video URL (as the video download keeps it), or null. */
    public static String resolve(String url) {
        Context context = SdkController.getInstance().getContext();
        if (context == null || url == null || url.isEmpty()) return null;
        File file = new File(new File(context.getCacheDir(), "mbridge_video"), SameMD5.getMD5(url));
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** Shows a progress wheel over the view while the click redirects. */
    public static void startRedirection(Campaign campaign, ViewGroup viewGroup) {
        if (viewGroup == null || viewGroup.findViewWithTag(LOADING_TAG) != null) return;
        ProgressBar bar = new ProgressBar(viewGroup.getContext());
        bar.setTag(LOADING_TAG);
        if (viewGroup instanceof FrameLayout) {
            viewGroup.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        } else {
            viewGroup.addView(bar);
        }
    }

    /** Removes the progress wheel once the redirection ended. */
    public static void finishRedirection(Campaign campaign, ViewGroup viewGroup) {
        View bar = viewGroup == null ? null : viewGroup.findViewWithTag(LOADING_TAG);
        if (bar != null) viewGroup.removeView(bar);
    }
}
