package com.mbridge.msdk.advanced.signal;

import android.util.Base64;
import android.webkit.WebView;

import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge;

import org.json.JSONObject;

/** Sends a JS event to a template page: the value (under key, when there is one) as Base64 JSON. */
public class SignalSender {
    public static void send(WebView webView, String event, String key, Object value) {
        if (webView == null) return;
        try {
            Object payload;
            if (key != null && !key.isEmpty()) {
                payload = new JSONObject().put(key, value);
            } else {
                payload = value == null ? new JSONObject() : value;
            }
            WindVaneBridge.getInstance().fireEvent(webView, event,
                    Base64.encodeToString(payload.toString().getBytes(), Base64.NO_WRAP));
        } catch (Exception ignored) {
        }
    }
}
