package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;

import java.util.List;

/** A reward unit's load through RewardAdapter: its campaigns, or why there are none. */
public interface RewardAdapterListener {
    void onLoadFailed(List<CampaignEx> units, SdkError error, ReportMetrics metrics);

    void onLoadSuccess(List<CampaignEx> units, ReportMetrics metrics);

    /** The load could not start (no context or unit). */
    void onLoadError(String adSourceId, ReportMetrics metrics);
}
