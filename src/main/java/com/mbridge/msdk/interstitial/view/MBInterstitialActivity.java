/*
 * Reads a unit key and a serialized campaign from the launch intent, picks what to display, and
 * shows it in a WebView that fills the activity. The callback is fetched from the static
 * InterstitialController.callbacks map by that key, so it must be stored there before the activity
 * starts. Without it the page still shows but nothing is reported. Events follow a fixed order:
 * onShown as loading starts, at most one onClick, then onClosed when the activity is destroyed.
 */
package com.mbridge.msdk.interstitial.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.interstitial.controller.InterstitialController;

import java.io.File;

import kotlin.jvm.internal.m_2;

/**
 * Shows an interstitial campaign (its HTML page, or its cached MRAID file) full screen and reports
 * shown, click, close and errors to the ShowCallback the controller left for the unit.
 */
public class MBInterstitialActivity extends Activity {
    private InterstitialController.ShowCallback callback;
    private boolean clicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This string extra is the key of the ShowCallback in InterstitialController.callbacks.
        String unitId = getIntent().getStringExtra(m_2.b(224, new byte[0]));
        Object extra = getIntent().getSerializableExtra(m_2.b(122, new byte[0]));
        if (!TextUtils.isEmpty(unitId)) {
            callback = InterstitialController.callbacks.get(unitId);
        }
        CampaignEx campaign = extra instanceof CampaignEx ? (CampaignEx) extra : null;
        String url = null;
        if (campaign != null) {
            // The MRAID path is used only when it names an existing file. Otherwise the HTML URL
            // is used.
            if (!TextUtils.isEmpty(campaign.getMraid()) && new File(campaign.getMraid()).isFile()) {
                url = Uri.fromFile(new File(campaign.getMraid())).toString();
            } else if (!TextUtils.isEmpty(campaign.getHtmlUrl())) {
                url = campaign.getHtmlUrl();
            }
        }
        // With no campaign or no usable source, onError is sent. finish() still leads to
        // onDestroy, so the callback then also receives onClosed.
        if (url == null) {
            if (callback != null) callback.onError("no campaign to show");
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.setOnTouchListener((v, event) -> {
            // clicked lets only the first finger lift report a click. Returning false lets the
            // WebView still handle the touch.
            if (event.getAction() == MotionEvent.ACTION_UP && !clicked && callback != null) {
                clicked = true;
                callback.onClick();
            }
            return false;
        });
        setContentView(webView);
        webView.loadUrl(url);
        // onShown fires right after loadUrl starts, not when the page has finished loading.
        if (callback != null) callback.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) callback.onClosed();
        callback = null;
    }
}
