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
}
