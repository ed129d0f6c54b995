package com.mbridge.msdk.splash.signal;

import android.webkit.WebView;

import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge;

/** Tells a loaded splash page that its native side is bound. */
public class SplashSignalHelper {
    public static final String EVENT_BIND = "onNativeReady";

    public static void bindWebView(WebView view) {
        if (view != null) WindVaneBridge.getInstance().fireEvent(view, EVENT_BIND, "");
    }
}
