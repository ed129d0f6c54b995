/*
 * Builds ad event reports from a CampaignEx and hands them to one of four paths: MraidReporter for
 * MRAID events, ReportSender for click, load-result and impression records built as
 * ReportEventData, MetricsManager for JSON objects carrying the campaign's ids, creative id, bid
 * flag and network type, and ClickHandler for video tracking URLs. Every entry point is a static
 * companion method that keeps no state between calls and needs no call order. Most methods catch
 * their own exceptions and only log them, so a failed report does not reach the caller;
 * reportMraidImpression and reportVideoTracking have no such guard.
 */
package com.mbridge.msdk.advanced.report

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * 广告事件上报工具类，构建事件数据并交由上报模块发送。
 */
class AdvancedReporter {
    companion object {
        /**
         * Mraid事件上报
         * @param c Campaign对象
         * @param unitId 广告位ID
         * @param event 事件内容，为空时不上报
         */
        @JvmStatic
        fun sendMraidReport(c: CampaignEx?,unitId: String?, event: String?) {
            try {
                // All three conditions must hold or nothing is reported: a null campaign, a null
                // or empty event, or a campaign that is not MRAID each make the call a no-op.
                if ( c != null && !TextUtils.isEmpty(event) && c.isMraid) {
                    // A new MraidReporter is built on every call from the SdkController context
                    // rather than from a caller-supplied one.
                    val reporter = MraidReporter(SdkController.getInstance().getContext())
                    reporter.report(c.requestId, c.requestIdNotice, c.id, unitId, event, c.isBidCampaign)
                }
            } catch (e: Exception) {
                // Any Exception, including one thrown while getting the context or building the
                // reporter, is logged with its message and swallowed.
                Logger2.log(StringDecoder.decode(177, byteArrayOf()), e.message)
            }
        }

        /**
         * 上报广告事件
         * @param event 事件内容
         * @param c Campaign对象
         */
        @JvmStatic
        fun reportCampaignEvent(event: String?, c: CampaignEx?) {
            // A null campaign is skipped silently, with nothing logged.
            if (c != null) {
                try {
                    // The object holds a fixed key and value, then the event, campaign id, both
                    // request ids, creative id, a bid flag and the network type; reportErrorCode
                    // and reportProgressEvent build similar objects with extra fields.
                    val `object` = JSONObject()
                    `object`.put(StringDecoder.decode(120, byteArrayOf()), m_2.b(117, byteArrayOf()))
                    `object`.put(m_2.b(32, byteArrayOf()), event)
                    `object`.put(m_2.b(24, byteArrayOf()), c.id)
                    `object`.put(m_2.b(108, byteArrayOf()), c.requestId)
                    `object`.put(m_2.b(26, byteArrayOf()), c.requestIdNotice)
                    `object`.put(m_2.b(73, byteArrayOf()), c.creativeId)
                    // The bid flag is written as an integer, 1 for a bid campaign and 0 otherwise,
                    // so the field is always present in this report.
                    `object`.put(StringDecoder.decode(97, byteArrayOf()), if (c.isBidCampaign) 1 else 0)
                    `object`.put(
                        m_2.b(17, byteArrayOf()),
                        DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
                    )
                    MetricsManager.getInstance().reportJson(`object`)
                } catch (e: Throwable) {
                    // Throwable is caught, not only Exception, so even errors from filling the
                    // JSON or from reportJson end here and are only logged.
                    Logger2.log(StringDecoder.decode(254, byteArrayOf()), e.message)
                }
            }
        }

        /**
         * 点击事件上报
         * @param context 上下文
         * @param c Campaign对象
         * @param unitId 广告位ID
         */
        @JvmStatic
        fun reportMraidClick(context: Context?, c: CampaignEx?, unitId: String?) {
            try {
                // Only MRAID campaigns produce a click record; null or non-MRAID campaigns make
                // the call do nothing.
                if (c != null && c.isMraid) {
                    val reportEventData = ReportEventData()
                    reportEventData.setRequestId(c.requestId)
                    reportEventData.setRequestIdNotice(c.requestIdNotice)
                    reportEventData.setCampaignId(c.id)
                    reportEventData.setAdType(if (c.isMraid) ReportEventData.TYPE_MRAID else ReportEventData.TYPE_NON_MRAID)
                    // context!! throws a NullPointerException when no context is given; the catch
                    // below logs it, so a null context means no click is sent. The application
                    // context is passed on, not the caller's context itself.
                    ReportSender.reportClick(
                        reportEventData,
                        context!!.applicationContext,
                        unitId
                    )
                }
            } catch (e: java.lang.Exception) {
                Logger2.log(m_2.b(182, byteArrayOf()), e.message)
            }
        }

        /**
         * 上报加载时长
         * @param context 上下文
         * @param c Campaign对象
         * @param unitId 广告位ID
         * @param resultUrl 结果链接
         * @param startTime 开始时间
         * @param resultCode 结果码
         */
        @JvmStatic
        fun reportLoadResult(
            context: Context?,
            c: CampaignEx?,
            unitId: String?,
            resultUrl: String?,
            startTime: Long,
            resultCode: Int
        ) {
            try {
                if (c != null && c.isMraid) {
                    val reportEventData = ReportEventData()
                    reportEventData.setRequestId(c.requestId)
                    reportEventData.setRequestIdNotice(c.requestIdNotice)
                    reportEventData.setCampaignId(c.id)
                    reportEventData.setResultCode(resultCode)
                    // Duration is the elapsed milliseconds since startTime as a string: a
                    // startTime taken 1500 ms before this line gives "1500", and a startTime of
                    // now, as reportLoadStart passes, gives "0" or a few milliseconds.
                    reportEventData.setDuration((System.currentTimeMillis() - startTime).toString())
                    reportEventData.setReason("")
                    reportEventData.setUrl(resultUrl)
                    // The key is a fixed value and the ad type is forced to TYPE_MRAID, so callers
                    // vary only the result code, URL and start time.
                    reportEventData.setKey(StringDecoder.decode(167, byteArrayOf()))
                    reportEventData.setAdType(ReportEventData.TYPE_MRAID)
                    ReportSender.reportLoadResult(
                        reportEventData,
                        unitId,
                        c
                    )
                }
            } catch (e: java.lang.Exception) {
                Logger2.log(StringDecoder.decode(135, byteArrayOf()), e.message)
            }
        }

        /** The start of a template load: a load result with code 0. */
        @JvmStatic
        fun reportLoadStart(unitId: String?, c: CampaignEx?) {
            // startTime is the current time, so the duration computed in reportLoadResult comes
            // out near zero; the URL is empty, the result code is 0 and the SdkController context
            // is used.
            reportLoadResult(SdkController.getInstance().getContext(), c, unitId, "", System.currentTimeMillis(), 0)
        }

        /**
         * 展示事件上报
         * @param unitId 广告位ID
         * @param c Campaign对象
         */
        @JvmStatic
        fun reportMraidImpression(unitId: String?, c: CampaignEx?) {
            // There is no try/catch here, so any exception from building the record or from
            // ReportSender.reportImpression reaches the caller.
            if (c != null && c.isMraid) {
                // The constructor's positional order must be kept: a fixed first value, then
                // campaign id, request id, request id notice, unit id and network type.
                val report = ReportEventData(
                    m_2.b(215, byteArrayOf()), c.id, c.requestId, c.requestIdNotice, unitId,
                    DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
                )
                report.setAdType(ReportEventData.TYPE_MRAID)
                ReportSender.reportImpression(report, SdkController.getInstance().getContext(), unitId)
            }
        }

        /**
         * 上报广告状态事件
         * @param event 事件内容
         * @param c Campaign对象
         * @param unitId 广告位ID
         */
        @JvmStatic
        fun reportStatusEvent(event: String?, c: CampaignEx?, unitId: String?) {
            try {
                val `object` = JSONObject()
                // c!! makes a null campaign throw inside the try; the Throwable catch logs it, so
                // no status report is sent for a null campaign.
                if (c!!.isBidCampaign) {
                    // Unlike the other JSON reports, the bid flag is added only for bid campaigns;
                    // a non-bid report omits the field instead of sending 0.
                    `object`.put(m_2.b(119, byteArrayOf()), 1)
                }
                `object`.put(StringDecoder.decode(207, byteArrayOf()), m_2.b(28, byteArrayOf()))
                `object`.put(StringDecoder.decode(197, byteArrayOf()), c.requestId)
                `object`.put(m_2.b(210, byteArrayOf()), c.requestIdNotice)
                `object`.put(m_2.b(220, byteArrayOf()), c.id)
                `object`.put(StringDecoder.decode(130, byteArrayOf()), event)
                `object`.put(m_2.b(44, byteArrayOf()), unitId)
                // The network type is turned into a string here, while the other JSON reports put
                // it as returned.
                `object`.put(StringDecoder.decode(18, byteArrayOf()), DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
                    .toString() + "")
                MetricsManager.getInstance().reportJson(`object`)
            } catch (e: Throwable) {
                Logger2.log(StringDecoder.decode(36, byteArrayOf()), e.message)
            }
        }

        /**
         * 上报错误码
         *
         * @param errorCode 错误码
         * @param desc 错误描述
         * @param requestUrl 请求地址
         * @param c Campaign对象
         */
        @JvmStatic
        fun reportErrorCode(
            errorCode: Int,
            desc: String?,
            requestUrl: String?,
            c: CampaignEx?
        ) {
            // Null campaigns are skipped without logging; besides the usual campaign fields, this
            // object carries the request URL, errorCode and desc.
            if (c != null) {
                try {
                    val `object` = JSONObject()
                    `object`.put(m_2.b(94, byteArrayOf()), StringDecoder.decode(197, byteArrayOf()))
                    `object`.put(StringDecoder.decode(219, byteArrayOf()), requestUrl)
                    `object`.put(m_2.b(147, byteArrayOf()), c.id)
                    `object`.put(m_2.b(218, byteArrayOf()), c.requestId)
                    `object`.put(StringDecoder.decode(176, byteArrayOf()), c.requestIdNotice)
                    `object`.put(m_2.b(74, byteArrayOf()), c.creativeId)
                    `object`.put(m_2.b(125, byteArrayOf()), if (c.isBidCampaign) 1 else 0)
                    `object`.put(
                        m_2.b(221, byteArrayOf()),
                        DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
                    )
                    `object`.put(m_2.b(124, byteArrayOf()), errorCode)
                    `object`.put(m_2.b(184, byteArrayOf()), desc)
                    MetricsManager.getInstance().reportJson(`object`)
                } catch (e: Throwable) {
                    Logger2.log(StringDecoder.decode(74, byteArrayOf()), e.message)
                }
            }
        }

        /**
         * 上报进度事件
         * @param event 事件内容
         * @param progress 进度
         * @param c Campaign对象
         */
        @JvmStatic
        fun reportProgressEvent(event: String?, progress: Int, c: CampaignEx?) {
            if (c != null) {
                try {
                    val `object` = JSONObject()
                    `object`.put(StringDecoder.decode(24, byteArrayOf()), StringDecoder.decode(156, byteArrayOf()))
                    `object`.put(StringDecoder.decode(61, byteArrayOf()), event)
                    `object`.put(m_2.b(79, byteArrayOf()), c.id)
                    `object`.put(StringDecoder.decode(130, byteArrayOf()), c.requestId)
                    `object`.put(m_2.b(234, byteArrayOf()), c.requestIdNotice)
                    `object`.put(StringDecoder.decode(204, byteArrayOf()), c.creativeId)
                    `object`.put(m_2.b(38, byteArrayOf()), if (c.isBidCampaign) 1 else 0)
                    `object`.put(
                        StringDecoder.decode(124, byteArrayOf()),
                        DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
                    )
                    // progress is stored as the given integer with no range check, so negative or
                    // large values are sent unchanged.
                    `object`.put(StringDecoder.decode(221, byteArrayOf()), progress)
                    MetricsManager.getInstance().reportJson(`object`)
                } catch (e: Throwable) {
                    Logger2.log(m_2.b(75, byteArrayOf()), e.message)
                }
            }
        }

        /**
         * 视频相关事件追踪上报
         * @param context 上下文
         * @param c Campaign对象
         */
        @JvmStatic
        fun reportVideoTracking(context: Context?, c: CampaignEx?) {
            if (c != null) {
                // Tracking is sent only when the campaign has a nativeVideoTracking object with a
                // non-null URL list; the unit id is taken from the campaign itself, and with no
                // exception handling any failure in ClickHandler.sendTrackingUrls reaches the
                // caller.
                if (c.nativeVideoTracking != null && c.nativeVideoTracking.getTrackingUrls() != null) {
                    ClickHandler.sendTrackingUrls(
                        context, c, c.campaignUnitId, c.nativeVideoTracking.getTrackingUrls(),
                        false, false
                    )
                }
            }
        }

        /**
         * 指标上报
         * @param name 指标名称
         * @param metrics 上报指标
         * @param campaign Campaign对象
         * @param context 上下文
         * @param callback 指标回调
         */
        @JvmStatic
        fun reportMetrics(name: String?, metrics: ReportMetrics?, campaign: CampaignEx?, context: Context?, callback: MetricsCallback?) {
            try {
                // Every argument, nulls included, goes straight to
                // MetricsManager.reportWithContext; an Exception is swallowed, and its stack trace
                // is printed only when MBridgeConstans.DEBUG is true.
                MetricsManager.getInstance().reportWithContext(name, metrics, campaign, context, callback)
            } catch (e: java.lang.Exception) {
                if (MBridgeConstans.DEBUG) {
                    e.printStackTrace()
                }
            }
        }
    }
}
