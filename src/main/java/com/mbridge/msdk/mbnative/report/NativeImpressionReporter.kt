/*
 * Fires a native campaign's impression tracking once and tells the listener about the impression.
 * reportImpression is the only public entry. The first time it sees a CampaignEx (isReport false),
 * it flags the campaign and then sends, in this order: the impression URL with retry, the
 * only-impression URL, the URLs in the ad_url_list JSON and the pv URLs. It then queues the
 * campaign through ReportQueueUtils. The settings' sdkType decides where onLoggingImpression
 * fires: inside reportOnlyImpression for the default type, or directly in reportImpression
 * otherwise. NativeController.onlyImpressionUrls is shared state that stops any only-impression
 * URL from being sent twice, across campaigns. The methods are @Synchronized on this object.
 */
package com.mbridge.msdk.mbnative.report

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.click.retry.ClickRetryManager
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportOptions
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.ReportQueueUtils
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.mbnative.controller.NativeController
import com.mbridge.msdk.mbnative.listener.NativeAdListener
import com.mbridge.msdk.setting.SettingManager2
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import strings.StringDecoder

object NativeImpressionReporter {

    @JvmStatic
    @Synchronized
    fun reportImpression(ex: CampaignEx?, context: Context?, unitId: String?, listener: NativeAdListener?) {
        if (ex == null) return

        // Settings are looked up by the app id from SdkController, and the result may be null.
        val config = SettingManager2.getInstance().getSettingsOrDefault(SdkController.getInstance().getAppId())
        // Without settings the impression callback is fired together with the only-impression report
        val isDefaultNativeType = config == null || config.getSdkType() == 1

        // The flag is set before any request goes out, so a call that throws partway still leaves
        // the campaign marked, and it is never reported again.
        if (!ex.isReport()) {
            ex.setReport(true)
            reportImpressionUrls(ex, context, unitId)
            reportOnlyImpression(ex, context, unitId, listener, isDefaultNativeType)
            reportUrlList(parseAdUrlList(ex), ex, context, unitId)
            reportPvUrls(ex, context, unitId)
            cacheCampaign(ex)
        }

        // For the default type, the listener was already notified in reportOnlyImpression, if at
        // all, so here only the callback flag is set. For other types the listener is called once,
        // guarded by callBackImpression.
        if (listener != null && !ex.isCallBackImpression()) {
            if (!isDefaultNativeType) {
                try {
                    listener.onLoggingImpression(ex.getType())
                } catch (e: Exception) {
                    // A listener exception is only logged, so the flag below is still set.
                    Log.e(m_2.b(230, byteArrayOf()), e.message.toString())
                }
            }

            ex.setCallBackImpression(true)
        }
    }

    private fun cacheCampaign(ex: CampaignEx) {
        val dataList = arrayListOf<CampaignEx>()
        dataList.add(ex)
        // The single campaign is wrapped in a list and submitted with a ReportOptions of type 0.
        ReportOptions().apply { setType(0) }.let { ReportQueueUtils.submit(dataList, it) }
    }

    @Synchronized
    private fun reportPvUrls(ex: CampaignEx?, context: Context?, unitId: String?) {
        try {
            // A null or empty pv list sends nothing. The Throwable catch keeps a failing track
            // call from escaping reportImpression.
            if (ex == null || ex.getPv_urls() == null || ex.getPv_urls().size <= 0) {
                return
            }
            for (url in ex.getPv_urls()) {
                ClickHandler.trackUrl(context, ex, unitId, url, false, true)
            }
        } catch (e: Throwable) {
            Logger2.debug(
                StringDecoder.a(44, byteArrayOf()),
                e.message
            )
        }
    }

    @Synchronized
    private fun reportImpressionUrls(
        campaign: CampaignEx,
        context: Context?,
        unitId: String?
    ) {
        // SdkController gets the caller's context before any tracking starts.
        SdkController.getInstance().setContext(context)

        if (!TextUtils.isEmpty(campaign.getImpressionURL())) {
            // The database impression update runs asynchronously on the cached pool, at the same
            // time as the retrying URL track, and its failure is only logged.
            ThreadPools.getCachedPool().execute(object : Runnable {
                override fun run() {
                    try {
                        CampaignDao.getInstance(DatabaseManager.getInstance(context)).updateImpression(campaign.getId())
                    } catch (e: Exception) {
                        Logger2.error(m_2.b(91, byteArrayOf()), m_2.b(33, byteArrayOf()))
                    }
                }
            })
            ClickHandler.trackUrlWithRetry(
                context,
                campaign,
                unitId,
                campaign.getImpressionURL(),
                false,
                true,
                ClickRetryManager.RETRY_IMPRESSION
            )
        }
        // The video impression URL needs a non-empty unitId and is sent through plain trackUrl
        // with no retry, and with false as the last flag, unlike the main impression URL.
        if (!TextUtils.isEmpty(unitId) && campaign.getNativeVideoTracking() != null && campaign.getNativeVideoTracking().getImpressionUrl() != null) {
            ClickHandler.trackUrl(
                context,
                campaign,
                unitId,
                campaign.getNativeVideoTracking().getImpressionUrl(),
                false,
                false
            )
        }
    }

    @Synchronized
    private fun reportOnlyImpression(
        ex: CampaignEx,
        context: Context?,
        unitId: String?,
        listener: NativeAdListener?,
        isDefaultNativeType: Boolean
    ) {
        // Nothing happens when the URL is empty, the shared map is null, or the URL is already in
        // the map.
        if (TextUtils.isEmpty(ex.getOnlyImpressionURL())) return
        if (NativeController.onlyImpressionUrls == null) return
        // Each only-impression URL is reported once
        if (NativeController.onlyImpressionUrls.containsKey(ex.getOnlyImpressionURL())) return

        // For the default type this is the only place the listener hears of the impression. A
        // campaign with no only-impression URL therefore never triggers it.
        if (isDefaultNativeType && listener != null) {
            try {
                listener.onLoggingImpression(ex.getAdType())
            } catch (e: Exception) {
                Log.e(
                    m_2.b(208, byteArrayOf()),
                    e.message.toString()
                )
            }
        }

        // The URL is recorded with the current time before the request, so later calls skip it
        // even if the request fails.
        NativeController.onlyImpressionUrls.put(ex.getOnlyImpressionURL(), System.currentTimeMillis())
        ClickHandler.trackUrlWithRetry(
            context,
            ex,
            unitId,
            ex.getOnlyImpressionURL(),
            false,
            true,
            ClickRetryManager.RETRY_ONLY_IMPRESSION
        )
    }

    private fun reportUrlList(
        adURLListFromHtml: List<String>?,
        campaign: CampaignEx,
        context: Context?,
        unitId: String?
    ) {
        // A null or empty list sends nothing, and empty entries inside the list are skipped.
        if (adURLListFromHtml == null || adURLListFromHtml.size == 0) return
        for (i in adURLListFromHtml.indices) {
            val url = adURLListFromHtml[i]
            if (!TextUtils.isEmpty(url)) {
                ClickHandler.trackUrl(context, campaign, unitId, url, false, false)
            }
        }
    }

    @JvmStatic
    fun parseAdUrlList(ex: CampaignEx?): List<String> {
        val urlList = arrayListOf<String>()

        if (ex == null) return urlList
        val adUrl = ex.getAd_url_list()
        if (TextUtils.isEmpty(adUrl)) return urlList

        try {
            val jsonArray = JSONArray(adUrl)
            for (i in 0 until jsonArray.length()) {
                val tempUrl = jsonArray.get(i) as String
                urlList.add(tempUrl)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return urlList
    }
}
