package com.mbridge.msdk.splash.request

import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest

/** The splash load manager's view of a campaign response: the loaded unit for its action (load type), or a failure. */
abstract class SplashRequestCallback(private val action: Int) : SplashResponseHandler() {
    abstract fun onLoadSuccess(unit: CampaignUnit?, action: Int)

    abstract fun onLoadFailed(errorCode: Int, errorMsg: String?)

    override fun onUnitLoaded(trackers: List<TrackingRequest>, unit: CampaignUnit) {
        onLoadSuccess(unit, action)
    }

    override fun onAdsLoaded(campaigns: List<Frame>) {
    }

    override fun onFailure(code: Int, message: String?) {
        onLoadFailed(code, message)
    }
}
