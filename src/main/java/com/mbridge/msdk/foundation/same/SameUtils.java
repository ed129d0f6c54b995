package com.mbridge.msdk.foundation.same;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;

import java.util.List;

/** Campaign checks the formats make on an answer's campaigns. */
public final class SameUtils {
    private SameUtils() {
    }

    /** The result of a campaign check: its event key and metrics. */
    public interface Callback {
        void onResult(String event, ReportMetrics metrics);
    }

    /** A campaign for an app that is already installed (rtinsType 1) is not shown. */
    public static boolean isCampaignValid(Context context, CampaignEx ad) {
        return ad != null && ad.getRtinsType() != 1;
    }

    /** Checks a campaign and hands its check event, with the metrics (new ones holding the campaign), to the callback. */
    public static void checkCampaign(CampaignEx ad, Context context, ReportMetrics metrics, Callback callback) {
        if (ad == null || callback == null) return;
        ReportMetrics m = metrics;
        if (m == null) {
            m = new ReportMetrics();
            m.setCampaign(ad);
        }
        callback.onResult(isCampaignValid(context, ad) ? "campaign_valid" : "campaign_filtered", m);
    }

    /** The campaigns' ids, comma-separated. */
    public static String campaignsToString(List<CampaignEx> ads) {
        StringBuilder sb = new StringBuilder();
        if (ads != null) {
            for (CampaignEx ad : ads) {
                if (ad == null) continue;
                if (sb.length() > 0) sb.append(',');
                sb.append(ad.getId());
            }
        }
        return sb.toString();
    }

    /** The given timeout when set, else the default. */
    public static long pickTimeout(long timeout, long defaultTimeout) {
        return timeout > 0 ? timeout : defaultTimeout;
    }
}
