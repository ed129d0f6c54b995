package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;
import com.mbridge.msdk.video.signal.impl.WebViewOrientationSignal;
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/** A web view the page preloads beside itself: a file URL, a file path or inline HTML. */
public class MBridgeBTWebView extends BTBaseView {
    private String html;
    private String filePath;
    private String fileURL;
    private String webViewRid;
    private List<CampaignEx> campaigns;
    private VideoUnitSetting rewardUnitSetting;
    private WebView webView;
    private WebViewOrientationSignal lifecycle;

    public MBridgeBTWebView(Context context) {
        super(context);
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public void setWebViewRid(String rid) {
        this.webViewRid = rid;
    }


    public void setCampaigns(List<CampaignEx> campaigns) {
        this.campaigns = campaigns;
    }


    public void setRewardUnitSetting(VideoUnitSetting setting) {
        this.rewardUnitSetting = setting;
    }



    /** Creates the web view and loads the content. */
    public void preload() {
        if (webView == null) {
            WindVaneWebView page = new WindVaneWebView(getContext());
            page.setRid(webViewRid);
            webView = page;
            lifecycle = new WebViewOrientationSignal(webView);
            addView(webView, new LayoutParams(-1, -1));
        }
        webviewLoad(0);
    }

    /** Loads the URL, else the file, else the inline HTML. */
    public void webviewLoad(int type) {
        if (webView == null) {
            preload();
            return;
        }
        if (!TextUtils.isEmpty(fileURL)) {
            webView.loadUrl(fileURL);
        } else if (!TextUtils.isEmpty(filePath)) {
            webView.loadUrl(Uri.fromFile(new File(filePath)).toString());
        } else if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    public boolean webviewReload() {
        if (webView == null) {
            return false;
        }
        webView.reload();
        return true;
    }

    public boolean webviewGoBack() {
        if (webView == null || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public boolean webviewGoForward() {
        if (webView == null || !webView.canGoForward()) {
            return false;
        }
        webView.goForward();
        return true;
    }

    /** Fires the page event in this web view, its data as Base64 JSON. */
    public void broadcast(String event, JSONObject data) {
        if (webView == null) {
            return;
        }
        String payload = data == null ? "" : Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP);
        WindVaneBridge.getInstance().fireEvent(webView, event, payload);
    }

    /** The page is told the new orientation. */
    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lifecycle != null) lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestory() {
        if (webView != null) {
            lifecycle.onDestroy();
            webView.destroy();
            webView = null;
        }
        super.onDestory();
    }
}
