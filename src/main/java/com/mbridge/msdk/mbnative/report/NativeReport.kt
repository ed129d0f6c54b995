/*
 * Builds native-ad metric payloads and sends them. reportSdkEvent and reportCampaignLoad fill a
 * JSONObject with fixed keys, device info, request ids and a timestamp, then pass it to
 * MetricsManager.reportJson. reportVideoTracking fires the campaign's native video tracking URLs
 * through ClickHandler, and reportMetrics forwards to MetricsManager.reportWithContext. Each
 * method catches and logs its own failures through Logger2, so callers never see an exception. The
 * object keeps no state of its own.
 */
package com.mbridge.msdk.mbnative.report

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.BaseController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.Campaign
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

object NativeReport {

    @JvmStatic
    fun reportSdkEvent(context: Context?, eventType: String?, requestId: String?, isSilentLoad: Boolean, ad: CampaignEx?) {
        try {
            // All three must be present, or nothing is sent.
            if (context == null) return
            if (TextUtils.isEmpty(eventType)) return
            if (TextUtils.isEmpty(requestId)) return
            val json = JSONObject()
            json.put(StringDecoder.a(240, byteArrayOf()), StringDecoder.a(70, byteArrayOf()))
            json.put(m_2.b(205, byteArrayOf()), DeviceUtils.getDeviceInfo(context))
            json.put(StringDecoder.a(166, byteArrayOf()), requestId)
            json.put(StringDecoder.a(133, byteArrayOf()), System.currentTimeMillis())
            // Campaign fields are added only when an ad is supplied. Without one, the event still
            // goes out with just the request-level data.
            if (ad != null) {
                json.put(StringDecoder.a(231, byteArrayOf()), ad.getId())
                json.put(m_2.b(135, byteArrayOf()), ad.getAdType())
                json.put(StringDecoder.a(25, byteArrayOf()), ad.getRequestId())
                json.put(m_2.b(117, byteArrayOf()), ad.getRequestIdNotice())
            }
            // requestId is non-empty by this point, so this entry is always written. It holds an
            // empty string when BaseController.sharedValues has nothing for the id.
            if (!TextUtils.isEmpty(requestId)) {
                var mSharedVaule = BaseController.sharedValues.get(requestId)
                if (mSharedVaule == null) {
                    mSharedVaule = ""
                }
                json.put(StringDecoder.a(235, byteArrayOf()), mSharedVaule)
            }
            // The user agent and device info keys are added only when the global values are
            // non-empty.
            if (!TextUtils.isEmpty(Constants.userAgent)) {
                json.put(StringDecoder.a(205, byteArrayOf()), Constants.userAgent)
            }
            if (!TextUtils.isEmpty(Constants.deviceInfo)) {
                json.put(m_2.b(101, byteArrayOf()), Constants.deviceInfo)
            }
            // The silent-load flag is sent as 1 or 0, not as a boolean.
            json.put(StringDecoder.a(156, byteArrayOf()), if (isSilentLoad) 1 else 0)
            json.put(m_2.b(51, byteArrayOf()), eventType)
            MetricsManager.getInstance().reportJson(json)
        } catch (e: Throwable) {
            Logger2.error(StringDecoder.a(36, byteArrayOf()), e.message)
        }
    }

    @JvmStatic
    fun reportCampaignLoad(context: Context?, dataList: List<Campaign>?, requestId: String?) {
        try {
            if (context == null) return
            // Only the first campaign describes the load. If it is not a CampaignEx, the cast
            // throws, the Throwable handler logs it, and nothing is reported.
            if (dataList == null || dataList.isEmpty()) return
            if (TextUtils.isEmpty(requestId)) return
            val json = JSONObject()
            json.put(StringDecoder.a(97, byteArrayOf()), StringDecoder.a(4, byteArrayOf()))
            json.put(StringDecoder.a(167, byteArrayOf()), System.currentTimeMillis())
            val campaignEx = dataList[0] as CampaignEx
            json.put(m_2.b(180, byteArrayOf()), campaignEx.getId())
            json.put(m_2.b(3, byteArrayOf()), DeviceUtils.getDeviceInfo(context))
            json.put(m_2.b(244, byteArrayOf()), requestId)
            json.put(m_2.b(232, byteArrayOf()), m_2.b(183, byteArrayOf()))
            // The rtins type key is included only when AppUtils.hasRtinsType accepts the campaign.
            if (AppUtils.hasRtinsType(campaignEx)) {
                json.put(StringDecoder.a(26, byteArrayOf()), campaignEx.getRtinsType())
            }
            json.put(StringDecoder.a(37, byteArrayOf()), campaignEx.getRequestId())
            json.put(m_2.b(129, byteArrayOf()), campaignEx.getRequestIdNotice())
            MetricsManager.getInstance().reportJson(json)
        } catch (e: Throwable) {
            Logger2.error(m_2.b(192, byteArrayOf()), e.message)
        }
    }

    @JvmStatic
    fun reportVideoTracking(context: Context?, ad: CampaignEx?, requestId: String?) {
        try {
            // A null campaign, tracking object or URL list sends nothing, and empty URLs in the
            // list are skipped.
            if (ad == null) return
            if (ad.getNativeVideoTracking() == null) return
            if (ad.getNativeVideoTracking().getTrackingUrls() == null) return
            for (url in ad.getNativeVideoTracking().getTrackingUrls()) {
                if (!TextUtils.isEmpty(url)) {
                    // The requestId argument goes into the position where the impression reporter
                    // passes a unit id.
                    ClickHandler.trackUrl(context, ad, requestId, url, false, true)
                }
            }
        } catch (e: Exception) {
            Logger2.error(
                StringDecoder.a(96, byteArrayOf()),
                e.message
            )
        }
    }

    @JvmStatic
    fun reportMetrics(requestId: String?, metrics: ReportMetrics?, ad: CampaignEx?, context: Context?, callback: MetricsCallback?) {
        try {
            // A thin wrapper: every argument goes through unchanged, and an exception is only
            // logged.
            MetricsManager.getInstance().reportWithContext(requestId, metrics, ad, context, callback)
        } catch (e: Exception) {
            Logger2.error(m_2.b(90, byteArrayOf()), e.message)
        }
    }
}
