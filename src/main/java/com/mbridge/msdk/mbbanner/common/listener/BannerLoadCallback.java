/*
 * The contract by which a banner load reports to its controller. The key names the unit, and the
 * flag tells whether the load came from auto refresh.
 */
package com.mbridge.msdk.mbbanner.common.listener;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.error.SdkError;

/** A banner load's results, for the controller. */
public interface BannerLoadCallback {
    void onUnitLoaded(String key, CampaignUnit unit, boolean isAutoRefresh);

    void onStateChanged(String key, int state, boolean isAutoRefresh);

    void onLoadFailed(SdkError err);

    void onRetryFailed(SdkError err);
}
