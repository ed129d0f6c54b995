package com.mbridge.msdk.splash.middle;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.SdkError;

/** A splash load's result, for the provider's side; reqType 1 is a load, 2 a load-and-show. */
public interface SplashMiddleListener {
    void onLoadSuccess(CampaignEx campaign, int reqType);

    void onLoadFailed(SdkError error, int reqType);
}
