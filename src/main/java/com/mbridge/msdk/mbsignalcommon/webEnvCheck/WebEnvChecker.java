package com.mbridge.msdk.mbsignalcommon.webEnvCheck;

import android.content.Context;
import android.webkit.WebSettings;

/** Whether the device has a working WebView (H5 templates need one). */
public final class WebEnvChecker {
    private WebEnvChecker() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) return false;
        try {
            WebSettings.getDefaultUserAgent(context);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
