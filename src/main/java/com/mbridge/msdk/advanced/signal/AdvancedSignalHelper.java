package com.mbridge.msdk.advanced.signal;

import android.webkit.WebView;

import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge;

/** Tells a template page that its native side is ready, once the page has finished loading. */
public class AdvancedSignalHelper {
    public static final String EVENT_PAGE_READY = "onNativeReady";

    public static void notifyPageFinished(WebView view) {
        if (view != null) WindVaneBridge.getInstance().fireEvent(view, EVENT_PAGE_READY, "");
    }
}
