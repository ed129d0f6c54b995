package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.util.Base64;

import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;

import org.json.JSONObject;

/** A plain layout container the page creates; its events go to the web view that made it. */
public class MBridgeBTLayout extends BTBaseView {
    private WindVaneWebView webView;

    public MBridgeBTLayout(Context context) {
        super(context);
    }

    public void setWebView(WindVaneWebView webView) {
        this.webView = webView;
    }

    public void broadcast(String event, JSONObject data) {
        if (webView == null) {
            return;
        }
        String payload = data == null ? "" : Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        WindVaneBridge.getInstance().fireEvent(webView, event, payload);
    }
}
