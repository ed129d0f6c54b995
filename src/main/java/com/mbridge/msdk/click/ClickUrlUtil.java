package com.mbridge.msdk.click;

import android.net.Uri;

/** Click URL helpers. */
public final class ClickUrlUtil {
    private ClickUrlUtil() {
    }

    /** The click URL with the click position (x, y) appended as query parameters. */
    public static String appendClickPosition(String url, String x, String y) {
        if (url == null || url.isEmpty()) return url;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(com.mbridge.msdk.foundation.same.Constants.CLICK_X, x)
                .appendQueryParameter(com.mbridge.msdk.foundation.same.Constants.CLICK_Y, y)
                .build().toString();
    }
}
