package com.mbridge.msdk.splash.view;

import android.content.Context;

import com.mbridge.msdk.advanced.view.MBNativeAdvancedWebview;

/** The splash template's WebView; it remembers which request's page it holds. */
public class MBSplashWebview extends MBNativeAdvancedWebview {
    private String requestId;

    public MBSplashWebview(Context context) {
        super(context);
    }

    public String getRequestId() { return requestId; }

    public void setRequestId(String requestId) { this.requestId = requestId; }
}
