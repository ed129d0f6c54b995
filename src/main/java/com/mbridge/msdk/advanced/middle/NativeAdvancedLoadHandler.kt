/*
 * Receives load results for one provider and turns them into a listener callback, a cleared
 * loading flag on the provider and a success or failure report. A result is ignored unless the
 * provider still reports isLoading, so once the first result clears the flag, later ones are
 * dropped. The bid token stored here only decides whether a failure is reported as a bid load.
 */
package com.mbridge.msdk.advanced.middle

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener
import format.DecodedStringBuilder
import kotlin.jvm.internal.m_2

class NativeAdvancedLoadHandler(
    private var provider: NativeAdvancedProvider?,
    private var ids: MBridgeIds
) {
    private var bidToken: String? = null
    private var adListener: NativeAdvancedAdListener? = null
    private var unitId: String? = null

    init { unitId = ids.unitId }

    fun setAdListener(listener: NativeAdvancedAdListener?) { this.adListener = listener }
    fun setBidToken(token: String?) { this.bidToken = token }

    fun onCampaignLoaded(campaign: CampaignEx?, unitType: Int) {
        val message = DecodedStringBuilder.build(251, byteArrayOf(), StringBuilder(), unitType)
        Logger2.error(
            m_2.b(201, byteArrayOf()),
            message
        )
        val p = provider ?: return
        // A null campaign, or a result that arrives when no load is running, is dropped without
        // telling the listener.
        if (!p.isLoading() || campaign == null) return
        // The listener hears of success before loading is cleared and before the report is sent.
        adListener?.let { l -> provider?.let { l.onLoadSuccessed(ids) } }
        p.setLoading(false)
        val campaignList = ArrayList<CampaignEx>(1)
        campaignList.add(campaign)
        ImageLoadReporter.reportLoadSuccess(SdkController.getInstance().getContext(), campaignList, unitId, campaign.isBidCampaign)
        // provider.load passes unitType 2, so a normal load shows the campaign at once with
        // forceRefresh true. That rebuilds the event dispatcher for this campaign.
        if (unitType == 2) {
            provider?.showAd(campaign, true)
        }
    }

    fun onLoadFailed(error: SdkError?, unitType: Int) {
        val p = provider ?: return
        if (!p.isLoading()) return
        // msg stays empty when error is null or its message is empty, so the listener always gets
        // a non-null string.
        var msg = ""
        if (error != null) {
            val m = error.buildMessage()
            if (!TextUtils.isEmpty(m)) {
                msg = m!!
            }
        }
        adListener?.onLoadFailed(ids, msg)
        p.setLoading(false)
        // The bid flag is true only when a non-empty bid token was set on this handler.
        ImageLoadReporter.reportLoadFailed(SdkController.getInstance().getContext(), msg, unitId, !TextUtils.isEmpty(bidToken), error?.getCampaign())
    }
}
