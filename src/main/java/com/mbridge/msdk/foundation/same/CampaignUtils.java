/*
 * Forwards the interstitial's campaign checks to SameUtils, adapting ReportCallback to
 * SameUtils.Callback with a method reference.
 */
package com.mbridge.msdk.foundation.same;

import android.content.Context;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;

/** The interstitial's names for SameUtils' campaign check. */
public final class CampaignUtils {
    private CampaignUtils() {
    }

    public interface ReportCallback {
        void onReport(String event, ReportMetrics metrics);
    }

    public static boolean isValid(Context context, CampaignEx ad) {
        return SameUtils.isCampaignValid(context, ad);
    }

    public static void prepareReport(CampaignEx ad, Context context, ReportMetrics metrics, ReportCallback callback) {
        // With a null callback nothing is checked. Otherwise, unless ad is null, onReport runs
        // once with campaign_valid or campaign_filtered.
        if (callback != null) SameUtils.checkCampaign(ad, context, metrics, callback::onReport);
    }
}
