/*
 * Handles reward load and show events on the main thread, choosing a branch by message code. Each
 * message first reads the controller's campaigns, adapter, dispatcher, outside listener, ids and
 * flags. Then exactly one branch acts on them: code 8 asks the adapter to handle ready campaigns
 * and reports ready or an error, codes 9, 17 and 16/18 forward success or failure to the listener,
 * 1001001 starts a show, and 1001002 resolves campaigns for a play-end report. Callbacks for codes
 * 8 through 18 require isRewardPlayEnabled, so disabling play suppresses them.
 */
package com.mbridge.msdk.reward.controller

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.mbridge.msdk.foundation.error.ErrorCodes
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.videocommon.VideoCommonCache
import kotlin.jvm.internal.m_2

/**
 * Bound to the main looper, so handleMessage and every controller callback it makes run on the UI
 * thread, whichever thread sent the message.
 */
class RewardLoadHandler(private val controller: RewardController) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
        val what = msg.what
        val obj = msg.obj
        // State is read before branching, so the values reflect the controller when the message is
        // handled, not when it was sent.
        val metricsParams = controller.getReportFromMessage(msg)
        val campaigns = controller.getReadyCampaigns()
        val cachedCampaigns = controller.getCachedCampaigns()
        val adapter = controller.getRewardAdapter()
        val enabled = controller.isRewardPlayEnabled()
        val unitId = controller.getUnitId2()
        val placementId = controller.getPlacementId()
        val dispatcher = controller.getCallbackDispatcher()
        val outListener = controller.getOutListener()
        val bidding = controller.isBidding()
        val bridgeIds = controller.getBridgeIds()
        val interstitial = controller.isInterstitial()

        when (what) {
            8 -> {
                // With no ready campaigns, nothing is reported, neither ready nor error.
                if (campaigns == null || campaigns.size <= 0) return
                // Only the first cached campaign decides the flag: for a cached list [a, b] where
                // only b has an entry URL, the result is false.
                val hasCMPT = if (cachedCampaigns != null && cachedCampaigns.size > 0) {
                    !TextUtils.isEmpty(cachedCampaigns[0].getCMPTEntryUrl())
                } else false
                val nscpt = campaigns[0].getNscpt()
                // If the adapter accepts the campaigns, ready is reported and the error path below
                // is skipped; a null adapter falls through to the error.
                if (adapter != null && adapter.tryHandleCampaigns(campaigns, hasCMPT, nscpt)) {
                    if (dispatcher != null && enabled) {
                        dispatcher.notifyRewardReady(unitId, placementId, metricsParams)
                    }
                    return
                }
                if (dispatcher == null || !enabled) return
                VideoCommonCache.getCacheEntries(placementId)
                VideoCommonCache.getInstance()
                // This point is reached when the adapter is missing or rejects the campaigns; a
                // fixed error code is attached to the metrics when they exist and is sent through
                // the dispatcher.
                val error = ErrorCodes.createError(880010, m_2.b(136, byteArrayOf()))
                metricsParams?.setErrorInfo(error)
                dispatcher.handleError(error, metricsParams)
            }
            9 -> {
                if (outListener == null || !enabled) return
                // For bidding units the bid token is applied before the listener is told the
                // result; codes 16/18 and 17 use the same order.
                if (bidding) controller.applyBidToken()
                outListener.onVideoLoadSuccess(bridgeIds)
            }
            16, 18 -> {
                if (outListener == null || !enabled) return
                // The message defaults to the String obj, or to an empty string; error info on the
                // metrics overrides it, and a null built message becomes empty.
                var message = if (obj is String) obj.toString() else ""
                val errorInfo = metricsParams?.getErrorInfo()
                if (errorInfo != null) message = errorInfo.buildMessage() ?: ""
                VideoCommonCache.getCacheEntries(placementId)
                VideoCommonCache.getInstance()
                if (bidding) controller.applyBidToken()
                outListener.onVideoLoadFail(bridgeIds, message)
            }
            17 -> {
                if (outListener == null || !enabled) return
                if (bidding) controller.applyBidToken()
                outListener.onLoadSuccess(bridgeIds)
            }
            1001001 -> {
                // The second argument is 287 for interstitial units and 94 otherwise; the report
                // is then passed to show with false.
                val report = MetricsManager.getInstance().buildParams(0, if (interstitial) 287 else 94, placementId, true, 1)
                controller.show(false, report)
            }
            1001002 -> {
                // Campaigns for the play-end report come from an ordered cascade: an in-progress
                // load first, then the cache checked with false, then with true.
                if (adapter == null) return
                if (adapter.isLoadInProgress()) {
                    if (dispatcher != null) {
                        val campaignList = adapter.getCampaignList()
                        // A non-null but empty campaign list is replaced by the adapter's fallback
                        // campaigns; a null list stays null.
                        val finalCampaigns = if (campaignList != null && campaignList.size == 0) adapter.getFallbackCampaigns() else campaignList
                        controller.setCampaigns(finalCampaigns)
                        val report = controller.buildCampaignReport(finalCampaigns, metricsParams)
                        report?.replaceAllCampaigns(finalCampaigns)
                        dispatcher.notifyPlayEnd(unitId, placementId, report)
                    }
                    return
                }
                if (adapter.hasCacheFor(false)) {
                    if (adapter.isLoadInProgress()) {
                        if (dispatcher != null) {
                            // The flag passed to setCacheFlag matches the hasCacheFor argument
                            // that led to this branch, here false; the true branches below pass
                            // true.
                            adapter.setCacheFlag(false)
                            val campaignList = adapter.getCampaignList()
                            val finalCampaigns = if (campaignList != null && campaignList.size == 0) adapter.getFallbackCampaigns() else campaignList
                            controller.setCampaigns(finalCampaigns)
                            val report = controller.buildCampaignReport(finalCampaigns, metricsParams)
                            report?.replaceAllCampaigns(finalCampaigns)
                            dispatcher.notifyPlayEnd(unitId, placementId, report)
                        }
                        return
                    }
                    // With the false cache present and no load running, loading is cleared before
                    // the true cache is checked.
                    adapter.setLoading(false)
                    if (adapter.hasCacheFor(true)) {
                        if (adapter.isLoadInProgress()) {
                            if (dispatcher != null) {
                                adapter.setCacheFlag(true)
                                val campaignList = adapter.getCampaignList()
                                val finalCampaigns = if (campaignList != null && campaignList.size == 0) adapter.getFallbackCampaigns() else campaignList
                                controller.setCampaigns(finalCampaigns)
                                val report = controller.buildCampaignReport(finalCampaigns, metricsParams)
                                report?.replaceAllCampaigns(finalCampaigns)
                                dispatcher.notifyPlayEnd(unitId, placementId, report)
                            }
                            return
                        }
                        adapter.setLoading(true)
                    }
                    // Once hasCacheFor(false) holds, this branch always returns, so the true-cache
                    // check below runs only when it is false.
                    return
                }
                if (adapter.hasCacheFor(true)) {
                    if (adapter.isLoadInProgress()) {
                        if (dispatcher != null) {
                            adapter.setCacheFlag(true)
                            val campaignList = adapter.getCampaignList()
                            val finalCampaigns = if (campaignList != null && campaignList.size == 0) adapter.getFallbackCampaigns() else campaignList
                            controller.setCampaigns(finalCampaigns)
                            val report = controller.buildCampaignReport(finalCampaigns, metricsParams)
                            report?.replaceAllCampaigns(finalCampaigns)
                            dispatcher.notifyPlayEnd(unitId, placementId, report)
                        }
                        return
                    }
                    // With a true cache and no load in progress, loading is marked true and
                    // nothing is reported.
                    adapter.setLoading(true)
                }
            }
        }
    }
}
