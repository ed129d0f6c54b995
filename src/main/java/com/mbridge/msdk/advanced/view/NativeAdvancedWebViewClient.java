package com.mbridge.msdk.advanced.view;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mbridge.msdk.advanced.manager.NativeAdvancedShowManager;
import com.mbridge.msdk.advanced.middle.NativeAdvancedProvider;

/**
 * The template page's client: a finished page is the provider's first signal; a link the page opens
 * is the ad's click (and leaves the app).
 */
public class NativeAdvancedWebViewClient extends WebViewClient {
    private final String unitId;
    private NativeAdvancedShowManager.ShowListener showListener;
    private NativeAdvancedProvider provider;

    public NativeAdvancedWebViewClient(String unitId, NativeAdvancedShowManager.ShowListener showListener, NativeAdvancedProvider provider) {
        this.unitId = unitId;
        this.showListener = showListener;
        this.provider = provider;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (provider != null) provider.setSignalReady(1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (showListener != null) {
            showListener.onClick();
            showListener.onLeaveApp();
        }
        return true;
    }

    public void release() {
        showListener = null;
        provider = null;
    }
}
