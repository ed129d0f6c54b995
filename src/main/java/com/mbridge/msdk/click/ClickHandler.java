package com.mbridge.msdk.click;

import android.content.Context;

import com.mbridge.msdk.click.retry.ClickRetryManager;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools;
import com.mbridge.msdk.foundation.tools.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;

/** Fires click and tracking URLs; a failed one goes to the click retry. */
public final class ClickHandler {
    private ClickHandler() {
    }

    /** Requests url in the background; on failure hands it to ClickRetryManager with its retry type. */
    public static void handleClick(Context context, CampaignEx campaign, String unitId, String url,
                                   boolean withNotice, boolean withReport, int retryType) {
        if (url == null || url.isEmpty()) return;
        ThreadPools.getCachedPool().execute(() -> {
            if (!request(url)) {
                ClickRetryManager.Companion.getInstance().submitRetry(url, null, campaign,
                        campaign == null ? null : campaign.getRequestId(), withNotice, withReport, retryType);
            }
        });
    }

    /** Requests url in the background once. */
    public static void fireUrl(String url) {
        if (url == null || url.isEmpty()) return;
        ThreadPools.getCachedPool().execute(() -> request(url));
    }

    /** Fires one tracking URL (no retry). */
    public static void trackUrl(Context context, CampaignEx campaign, String unitId, String url,
                                boolean withNotice, boolean withReport) {
        fireUrl(url);
    }

    /** Fires one tracking URL; on failure it goes to the retry with retryType. */
    public static void trackUrlWithRetry(Context context, CampaignEx campaign, String unitId, String url,
                                         boolean withNotice, boolean withReport, int retryType) {
        handleClick(context, campaign, unitId, url, withNotice, withReport, retryType);
    }

    /** Fires each tracking URL of a list. */
    public static void sendTrackingUrls(Context context, CampaignEx campaign, String unitId, String[] urls,
                                        boolean withNotice, boolean withReport) {
        if (urls == null) return;
        for (String url : urls) trackUrl(context, campaign, unitId, url, withNotice, withReport);
    }

    static boolean request(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            return code < 400;
        } catch (Exception e) {
            Logger2.debug("ClickHandler", e.getMessage());
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    // The instance form: one unit's clicks on campaigns, with its options and redirection listener.
    private Context context;
    private String unitId;
    private ClickOptions clickOptions = new ClickOptions();
    private RedirectionListener redirectionListener;

    public ClickHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setClickOptions(ClickOptions clickOptions) {
        if (clickOptions != null) this.clickOptions = clickOptions;
    }

    public void setRedirectionListener(RedirectionListener redirectionListener) {
        this.redirectionListener = redirectionListener;
    }

    /**
     * Follows the campaign's click URL in the background (the notice URL when that is the jump URL; else the
     * notice URL is fired first) and opens the URL it ends at; the listener is told on the main thread.
     */
    public void handleClick(CampaignEx campaign) {
        if (campaign == null) return;
        boolean noticeJump = clickOptions.isNoticeJump();
        String url = noticeJump ? campaign.getNoticeUrl() : campaign.getClickURL();
        RedirectionListener listener = redirectionListener;
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        if (listener != null) main.post(() -> listener.onStartRedirection(campaign, url));
        ThreadPools.getCachedPool().execute(() -> {
            if (!noticeJump && campaign.getNoticeUrl() != null && !campaign.getNoticeUrl().isEmpty()) {
                request(campaign.getNoticeUrl());
            }
            String landing = resolve(url);
            if (landing != null) ClickManager.openUrl(context, landing);
            if (listener == null) return;
            main.post(() -> {
                if (landing != null) listener.onFinishRedirection(campaign, landing);
                else listener.onRedirectionFailed(campaign, url);
            });
        });
    }

    /** Requests url and follows its redirects (at most 10); the URL it ends at, or null when a request fails. */
    static String resolve(String url) {
        for (int hop = 0; url != null && hop < 10; hop++) {
            if (!url.startsWith("http")) return url;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code >= 400) return null;
                if (code < 300 || location == null) return url;
                url = location.contains("://") ? location : new URL(new URL(url), location).toString();
            } catch (Exception e) {
                Logger2.debug("ClickHandler", e.getMessage());
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return url;
    }

    // The static forms the video layer calls: without a retry type a URL is fired once.
    public static void handleClick(Context context, CampaignEx campaign, String unitId, String url,
                                   boolean withNotice, boolean withReport) {
        trackUrl(context, campaign, unitId, url, withNotice, withReport);
    }

    public static void handleClick(Context context, CampaignEx campaign, String unitId, String[] urls,
                                   boolean withNotice, boolean withReport) {
        sendTrackingUrls(context, campaign, unitId, urls, withNotice, withReport);
    }

    public static void handleClick(Context context, CampaignEx campaign, String unitId, java.util.List<String> urls,
                                   boolean withNotice, boolean withReport) {
        if (urls != null) sendTrackingUrls(context, campaign, unitId, urls.toArray(new String[0]), withNotice, withReport);
    }
}
