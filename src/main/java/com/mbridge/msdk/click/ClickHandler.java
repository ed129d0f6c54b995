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
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            return code < 400;
        } catch (Exception e) {
            Logger2.debug("ClickHandler", e.getMessage());
            return false;
        }
    }

    // The instance API: one unit's clicks, told to a redirection listener; and the tracking-URL forms.
    private Context context;
    private String unitId;
    private RedirectionListener redirectionListener;

    public ClickHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRedirectionListener(RedirectionListener listener) {
        this.redirectionListener = listener;
    }

    /** Requests the campaign's click URL in the background; the listener hears start, then finish or failure on the main thread. */
    public void handleClick(CampaignEx campaign) {
        if (campaign == null) return;
        String url = campaign.getClickURL();
        RedirectionListener listener = redirectionListener;
        if (listener != null) listener.onStartRedirection(campaign, url);
        ThreadPools.getCachedPool().execute(() -> {
            boolean ok = url != null && !url.isEmpty() && request(url);
            if (listener != null) ThreadPools.getMainHandler().post(() -> {
                if (ok) listener.onFinishRedirection(campaign, url);
                else listener.onRedirectionFailed(campaign, url);
            });
        });
    }

    /** Fires one tracking URL; on failure it goes to the retry with retryType. */
    public static void fireTrackingUrl(Context context, CampaignEx campaign, String unitId, String url,
                                       boolean withNotice, boolean withReport, int retryType) {
        handleClick(context, campaign, unitId, url, withNotice, withReport, retryType);
    }

    /** Fires each tracking URL of a list. */
    public static void fireTrackingUrls(Context context, CampaignEx campaign, String unitId, String[] urls,
                                        boolean withNotice, boolean withReport) {
        sendTrackingUrls(context, campaign, unitId, urls, withNotice, withReport);
    }
}
