package com.mbridge.msdk.mbsignalcommon.windvane;

/** One call from a WindVane page: the web view it came from and the page's id for its answer. */
public class WebViewHolder {
    private final WindVaneWebView webView;
    private final String callbackId;

    public WebViewHolder(WindVaneWebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public WindVaneWebView getWebView() {
        return webView;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
