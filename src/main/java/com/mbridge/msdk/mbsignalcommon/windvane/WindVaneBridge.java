package com.mbridge.msdk.mbsignalcommon.windvane;

import android.webkit.ValueCallback;

/** Answers an H5 bridge call: hands the encoded result to the call's callback. */
public class WindVaneBridge {
    private static final WindVaneBridge INSTANCE = new WindVaneBridge();

    public static WindVaneBridge getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void sendCallback(Object callContext, String encodedResult) {
        if (callContext instanceof ValueCallback) {
            ((ValueCallback<String>) callContext).onReceiveValue(encodedResult);
        } else if (callContext instanceof WebViewHolder) {
            sendResult(callContext, encodedResult);
        }
    }

    /** Fires an event on the page's WindVane object with its (encoded) data. */
    public void fireEvent(android.webkit.WebView webView, String event, String data) {
        if (webView == null) return;
        String js = "javascript:window.WindVane&&window.WindVane.fireEvent(" + org.json.JSONObject.quote(event) + ","
                + org.json.JSONObject.quote(data == null ? "" : data) + ");";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Answers a page call: to the page of a {@link WebViewHolder} (its WindVane.onResult with the
     * call's callback id), or to a callback given in its place.
     */
    public void sendResult(Object callContext, String encodedResult) {
        if (!(callContext instanceof WebViewHolder)) {
            sendCallback(callContext, encodedResult);
            return;
        }
        WebViewHolder holder = (WebViewHolder) callContext;
        if (holder.getWebView() == null) return;
        String js = "javascript:window.WindVane&&window.WindVane.onResult(" + org.json.JSONObject.quote(
                holder.getCallbackId() == null ? "" : holder.getCallbackId()) + ","
                + org.json.JSONObject.quote(encodedResult == null ? "" : encodedResult) + ");";
        holder.getWebView().evaluateJavascript(js, null);
    }

    public void sendSuccess(Object callContext, String encodedResult) {
        sendResult(callContext, encodedResult);
    }

    /** Fires an event on the page a call came from (a WebViewHolder) or on a web view. */
    public void fireEvent(Object target, String event, String data) {
        if (target instanceof WebViewHolder) {
            fireEvent(((WebViewHolder) target).getWebView(), event, data);
        } else if (target instanceof android.webkit.WebView) {
            fireEvent((android.webkit.WebView) target, event, data);
        }
    }

    /** Hands an event with its data to another page (a WindVane web view inside a BT view). */
    public void dispatch(WindVaneWebView webView, String event, String data) {
        fireEvent(webView, event, data);
    }
}
