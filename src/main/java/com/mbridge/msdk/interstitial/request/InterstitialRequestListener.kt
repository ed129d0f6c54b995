/*
 * Narrows InterstitialResponseCallback to two abstract hooks for subclasses. A loaded unit becomes
 * onLoadSuccess and its tracking requests are dropped. A failure becomes onLoadFailed with the
 * code and message unchanged. Loaded frames are ignored.
 */
package com.mbridge.msdk.interstitial.request

import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest

/** The interstitial loader's view of a campaign response: a loaded unit or a failure. */
abstract class InterstitialRequestListener : InterstitialResponseCallback() {
    abstract fun onLoadSuccess(unit: CampaignUnit?)

    abstract fun onLoadFailed(errorCode: Int, msg: String?)

    override fun onUnitLoaded(requests: List<TrackingRequest?>?, campaignUnit: CampaignUnit?) {
        onLoadSuccess(campaignUnit)
    }

    override fun onRequestFailed(errorCode: Int, errorMsg: String?) {
        onLoadFailed(errorCode, errorMsg)
    }

    override fun onFramesLoaded(frames: List<Frame?>?) {
    }
}
