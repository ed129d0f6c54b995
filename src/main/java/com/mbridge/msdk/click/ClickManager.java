/*
 * Opens a URL by handing it to whatever activity handles ACTION_VIEW; openUrl and openUrlInBrowser
 * take the same path.
 */
package com.mbridge.msdk.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mbridge.msdk.foundation.tools.Logger2;

/** Opens a campaign's click URL. */
public final class ClickManager {
    private ClickManager() {
    }

    public static void openUrl(Context context, String url) {
        openUrlInBrowser(context, url);
    }

    public static void openUrlInBrowser(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context need not be an activity, and starting an activity from a non-activity
            // context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("ClickManager", e.getMessage());
        }
    }
}
