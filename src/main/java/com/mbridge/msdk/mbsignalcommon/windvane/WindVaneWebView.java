package com.mbridge.msdk.mbsignalcommon.windvane;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mbridge.msdk.video.bt.component.JsCallbackDispatcher;

import org.json.JSONObject;

/** The web view a WindVane page runs in (the BT views keep the one that created them). */
public class WindVaneWebView extends WebView {
    public WindVaneWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageCalls(this), PageCalls.JS_NAME);
    }

    private String rid;

    /** The request id of the ad this page shows. */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * What the page calls: {@code WindVaneNative.call(callbackId, json)} with the JSON the
     * dispatcher reads (module, method, params, extra); the call runs on the main thread and is
     * answered through {@link WindVaneBridge#sendResult} with the same callback id.
     */
    public static class PageCalls {
        public static final String JS_NAME = "WindVaneNative";
        private final WindVaneWebView webView;

        PageCalls(WindVaneWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(String callbackId, String json) {
            WebViewHolder holder = new WebViewHolder(webView, callbackId);
            new Handler(Looper.getMainLooper()).post(() -> {
                JSONObject request = null;
                try {
                    request = json == null ? null : new JSONObject(json);
                } catch (Exception ignored) {
                }
                JsCallbackDispatcher.getInstance().dispatchEvent(holder, request);
            });
        }
    }

    private Object object;

    /** The page's JS object (the template's signal object, e.g. a VideoSignalImpl2). */
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
