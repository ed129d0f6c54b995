/*
 * Owns one WebView inside the MBBannerView, created on the first show and reused for every later
 * campaign unit, and drives the DisplayChangeListener from it. Each showCampaignUnit loads the
 * unit's first ad, counts the load and resets the impression flag. The impression then waits until
 * a campaign is shown and both visible and focused are true, whichever of these three calls comes
 * last. release destroys the WebView and drops the view and the listener, after which nothing more
 * is shown or reported.
 */
package com.mbridge.msdk.mbbanner.common.manager;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.mbbanner.common.listener.DisplayChangeListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.setting.UnitSetting;

import java.util.List;

/**
 * Puts a loaded banner campaign into the MBBannerView (a WebView on its banner URL or HTML) and tells the
 * controller: loaded, the impression once the banner is shown while visible and focused, and clicks.
 */
public class BannerShowManager {
    private MBBannerView bannerView;
    private DisplayChangeListener listener;
    private final String placementId;
    private final String unitId;
    private boolean autoRefresh;
    private int refreshMode;
    private final UnitSetting setting;
    private String requestId;
    /**
     * visible and focused start false, so no impression is sent until the host has reported both.
     */
    private boolean visible;
    private boolean focused;
    /**
     * Counts every showCampaignUnit call that got past the empty-unit check.
     */
    private int loadCount;
    /**
     * The campaign on screen, whose impression is pending or already sent. release clears it.
     */
    private CampaignEx shown;
    /**
     * Reset on every show so that each new campaign can give one impression.
     */
    private boolean impressionSent;
    private WebView webView;

    public BannerShowManager(MBBannerView view, DisplayChangeListener listener, String placementId, String unitId,
                             boolean autoRefresh, UnitSetting setting) {
        this.bannerView = view;
        this.listener = listener;
        this.placementId = placementId;
        this.unitId = unitId;
        this.autoRefresh = autoRefresh;
        this.setting = setting;
    }

    public void setRequestId(String requestId) { this.requestId = requestId; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        checkImpression();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        checkImpression();
    }

    public void setAutoRefresh(boolean enabled, int mode) {
        this.autoRefresh = enabled;
        this.refreshMode = mode;
    }

    public void setAutoRefreshEnabled(boolean enabled) { this.autoRefresh = enabled; }

    public int getLoadCount() { return loadCount; }

    public void showCampaignUnit(CampaignUnit unit) {
        if (bannerView == null) return;
        List<CampaignEx> ads = unit == null ? null : unit.getAds();
        // A null unit or an empty ad list is reported as an error, and the banner already on
        // screen stays.
        if (ads == null || ads.isEmpty()) {
            if (listener != null) listener.onError(new SdkError(880043));
            return;
        }
        // Only the first ad is displayed, although the full list goes to onLoadSuccess.
        CampaignEx campaign = ads.get(0);
        // The banner URL is preferred, then the image URL. An empty result falls through to the
        // ad's inline HTML below.
        String url = !TextUtils.isEmpty(campaign.getBannerUrl()) ? campaign.getBannerUrl() : campaign.getImageUrl();
        if (webView == null) {
            webView = new WebView(bannerView.getContext());
            webView.setOnTouchListener((v, event) -> {
                // Every finger lift reports a click, not only the first. Returning false leaves
                // the touch to the WebView.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onBannerClick();
                return false;
            });
            bannerView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // When both the URL and the HTML are empty, nothing new is loaded, yet the steps below
        // still count a load and report success.
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        else if (!TextUtils.isEmpty(campaign.getAdHtml())) webView.loadDataWithBaseURL(null, campaign.getAdHtml(), "text/html", "utf-8", null);
        loadCount++;
        shown = campaign;
        impressionSent = false;
        if (listener != null) listener.onLoadSuccess(ads);
        checkImpression();
    }

    private void checkImpression() {
        if (shown != null && !impressionSent && visible && focused && listener != null) {
            // The flag is set before the listener runs, so if the listener calls setVisible or
            // setFocused, no second impression is sent.
            impressionSent = true;
            // Example: after showCampaignUnit, setVisible(true) alone sends nothing. The later
            // setFocused(true) sends the impression, and further changes to visible or focused
            // send none until the next show.
            listener.onImpression(shown);
        }
    }

    /**
     * Replaces the full-size params set at creation with a fixed width and height, offset by the
     * top and left margins. Before the first show there is no WebView, and this does nothing.
     */
    public void setLayout(int top, int left, int width, int height) {
        if (webView == null) return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = top;
        lp.leftMargin = left;
        webView.setLayoutParams(lp);
    }

    /**
     * With listener and bannerView null, later showCampaignUnit calls return at once and
     * checkImpression reports nothing. A later show would need a new manager.
     */
    public void release() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        listener = null;
        bannerView = null;
        shown = null;
    }
}
