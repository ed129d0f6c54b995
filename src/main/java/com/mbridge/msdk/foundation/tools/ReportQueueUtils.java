/*
 * Reports a list of campaigns to MetricsManager under the "campaign_queue" event, with a single
 * "type" parameter taken from the options, or 0 when options is null.
 */
package com.mbridge.msdk.foundation.tools;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.ReportOptions;
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder;

import java.util.List;

/** Hands campaigns to the metrics reporter, with their report type. */
public final class ReportQueueUtils {
    private ReportQueueUtils() {
    }

    public static void submit(List<CampaignEx> campaigns, ReportOptions options) {
        ParamsBuilder params = new ParamsBuilder();
        params.put("type", options == null ? 0 : options.getType());
        MetricsManager.Companion.getInstance().reportCampaigns("campaign_queue", campaigns, params);
    }
}
