/*
 * Builds report payloads for a CampaignEx and hands them to other reporters: MraidReporter,
 * ReportSender, ClickHandler, ImageLoadReporter or MetricsManager. Most methods read the request
 * ids, campaign id and bid flag straight from the campaign, and add the device state taken from
 * the SDK's shared context. The object keeps no state of its own, so each call stands alone and no
 * call order is required. Several methods return at once for campaigns that are not MRAID, and
 * most catch their own exceptions and only log them.
 */
package com.mbridge.msdk.splash.report

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2

import kotlin.jvm.internal.m_2

import org.json.JSONException
import org.json.JSONObject

import strings.StringDecoder

/**
 * 广告数据上报
 * 包含视频、mraid 等特殊类型的上报业务
 */
object CampaignReporter {

    /**
     * Sends an MRAID event through a new MraidReporter built on the SDK context. Nothing is sent
     * if the campaign is null, if s1 is null or empty (TextUtils.isEmpty covers both), or if the
     * campaign is not MRAID. A null s is passed through unchanged.
     */
    @JvmStatic
    fun reportEvent(ex: CampaignEx?, s: String?, s1: String?) {
        try {
            if (ex == null || TextUtils.isEmpty(s1)) {
                return
            }

            if (!ex.isMraid()) {
                return
            }

            MraidReporter(SdkController.getInstance().getContext()).report(
                ex.getRequestId(), ex.getRequestIdNotice(),
                ex.getId(), s, s1,
                ex.isBidCampaign()
            )
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(143, byteArrayOf()), e.message)
        }

    }


    /**
     * Builds one JSON record from s and the campaign's ids, creative id, bid flag and device
     * state, then queues it with MetricsManager.reportJson. A null campaign sends nothing.
     */
    @JvmStatic
    fun reportCampaignData(s: String?, ex: CampaignEx?) {
        if (ex != null) {
            try {
                val jb = JSONObject()
                jb.put(
                    StringDecoder.decode(
                        119,
                        byteArrayOf()
                    ), StringDecoder.decode(95, byteArrayOf())
                )
                jb.put(StringDecoder.decode(234, byteArrayOf()), s)
                jb.put(StringDecoder.decode(6, byteArrayOf()), ex.getId())
                jb.put(StringDecoder.decode(34, byteArrayOf()), ex.getRequestId())
                jb.put(StringDecoder.decode(183, byteArrayOf()), ex.getRequestIdNotice())
                jb.put(StringDecoder.decode(20, byteArrayOf()), ex.getCreativeId())
                // The bid flag is stored as 1 or 0 rather than as a boolean.
                jb.put(m_2.b(168, byteArrayOf()), if (ex.isBidCampaign()) 1 else 0)
                jb.put(
                    m_2.b(
                        35,
                        byteArrayOf()
                    ), DeviceUtils.getDeviceState(SdkController.getInstance().getContext())
                )
                MetricsManager.getInstance().reportJson(jb)
            } catch (t: Throwable) {
                // Catches Throwable rather than Exception, so an Error thrown while building or
                // queueing the record is also only logged.
                Logger2.error(StringDecoder.decode(43, byteArrayOf()), t.message)
            }

        }
    }


    /**
     * Fires the campaign's native video click tracking URLs through ClickHandler. It does nothing
     * unless the campaign, its tracking object and its click URL list are all non-null. This
     * method has no try block, so any exception from ClickHandler reaches the caller.
     */
    @JvmStatic
    fun reportNativeVideoClick(context: Context?, ex: CampaignEx?) {
        if (ex != null && ex.getNativeVideoTracking() != null) {
            if (ex.getNativeVideoTracking().getClickUrls() != null) {
                ClickHandler.sendTrackingUrls(
                    context, ex, ex.getCampaignUnitId(),
                    ex.getNativeVideoTracking().getClickUrls(), false, false
                )
            }
        }
    }

    /**
     * Sends an action record for an MRAID campaign through ReportSender.sendAction, with s passed
     * as the last argument.
     */
    @JvmStatic
    fun reportMraidAction(context: Context?, ex: CampaignEx?, s: String?) {
        try {
            if (ex == null) {
                return
            }
            if (!ex.isMraid()) {
                return
            }
            val reportEventData = ReportEventData()
            reportEventData.setRequestId(ex.getRequestId())
            reportEventData.setRequestIdNotice(ex.getRequestIdNotice())
            reportEventData.setCampaignId(ex.getId())
            reportEventData.setAdType(if (ex.isMraid()) ReportEventData.TYPE_MRAID else ReportEventData.TYPE_DEFAULT)
            // The application context is used rather than the given context. If the context is
            // null, `!!` throws a NullPointerException, and the catch below logs it, so nothing is
            // sent.
            ReportSender.sendAction(reportEventData, context!!.getApplicationContext(), s)
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(44, byteArrayOf()), e.message)
        }

    }

    /**
     * Sends a timed MRAID record with status i and detail s1 through ReportSender.sendTimed. A
     * null or non-MRAID campaign sends nothing.
     */
    @JvmStatic
    fun reportTimedAction(
        context: Context?, ex: CampaignEx?, s: String?, s1: String?,
        startTime: Long, i: Int
    ) {
        try {
            if (ex == null) {
                return
            }

            if (!ex.isMraid()) {
                return
            }
            val reportEventData = ReportEventData()
            reportEventData.setRequestId(ex.getRequestId())
            reportEventData.setRequestIdNotice(ex.getRequestIdNotice())
            reportEventData.setCampaignId(ex.getId())
            reportEventData.setStatus(i)
            // The duration is the time elapsed since startTime, in milliseconds, written as a
            // string. For example, a startTime 250 ms before this line gives "250".
            reportEventData.setDuration((System.currentTimeMillis() - startTime).toString())
            reportEventData.setReason("")
            reportEventData.setDetail(s1)

            reportEventData.setKey(StringDecoder.decode(133, byteArrayOf()))
            reportEventData.setAdType(ReportEventData.TYPE_MRAID)
            ReportSender.sendTimed(reportEventData, s, ex)
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(115, byteArrayOf()), e.message)
        }

    }

    /**
     * Sends an MRAID load record with the current device state through ReportSender.sendLoad.
     * Unlike its sibling methods it has no try block, so an exception from building or sending the
     * record reaches the caller.
     */
    @JvmStatic
    fun reportMraidLoad(s: String?, ex: CampaignEx?) {
        if (ex == null) {
            return
        }
        if (!ex.isMraid()) {
            return
        }
        val state = DeviceUtils.getDeviceState(SdkController.getInstance().getContext())
        val reportEventData = ReportEventData(
            m_2.b(180, byteArrayOf()),
            ex.getId(),
            ex.getRequestId(),
            ex.getRequestIdNotice(),
            s,
            state
        )
        reportEventData.setAdType(ReportEventData.TYPE_MRAID)
        ReportSender.sendLoad(reportEventData, SdkController.getInstance().getContext(), s)
    }

    /**
     * Builds a video event JSON record from s, s1 and the campaign's ids and queues it with
     * MetricsManager.
     */
    @JvmStatic
    fun reportVideoEvent(s: String?, ex: CampaignEx?, s1: String?) {
        try {
            val jb = JSONObject()

            // A null campaign makes `!!` throw a NullPointerException, which the catch logs, so
            // nothing is queued. The bid key is added only for bid campaigns and is left out
            // otherwise, unlike the 1/0 field in reportCampaignData.
            if (ex!!.isBidCampaign()) {
                jb.put(StringDecoder.decode(146, byteArrayOf()), 1)
            }
            jb.put(
                StringDecoder.decode(
                    107,
                    byteArrayOf()
                ), StringDecoder.decode(39, byteArrayOf())
            )

            jb.put(StringDecoder.decode(238, byteArrayOf()), ex.getRequestIdNotice())
            jb.put(m_2.b(243, byteArrayOf()), ex.getRequestId())
            jb.put(m_2.b(238, byteArrayOf()), ex.getId())
            jb.put(StringDecoder.decode(104, byteArrayOf()), s)
            jb.put(m_2.b(254, byteArrayOf()), s1)
            // The device state is stored as its string form here, whereas reportCampaignData puts
            // the value as returned by DeviceUtils.
            jb.put(
                StringDecoder.decode(
                    38,
                    byteArrayOf()
                ), DeviceUtils.getDeviceState(SdkController.getInstance().getContext()).toString()
            )
            MetricsManager.getInstance().reportJson(jb)
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(209, byteArrayOf()), e.message)
        }

    }

    /**
     * Builds the same base fields as reportCampaignData, using s1 in place of s, and adds the
     * status code and status text before queueing the record. A null campaign sends nothing.
     */
    @JvmStatic
    fun reportStatusEvent(status: Int, statusText: String?, s1: String?, ex: CampaignEx?) {
        if (ex != null) {
            try {
                val jb = JSONObject()
                jb.put(
                    StringDecoder.decode(
                        32,
                        byteArrayOf()
                    ), StringDecoder.decode(74, byteArrayOf())
                )
                jb.put(StringDecoder.decode(179, byteArrayOf()), s1)
                jb.put(m_2.b(229, byteArrayOf()), ex.getId())
                jb.put(StringDecoder.decode(120, byteArrayOf()), ex.getRequestId())
                jb.put(StringDecoder.decode(195, byteArrayOf()), ex.getRequestIdNotice())
                jb.put(StringDecoder.decode(89, byteArrayOf()), ex.getCreativeId())
                jb.put(m_2.b(121, byteArrayOf()), if (ex.isBidCampaign()) 1 else 0)
                jb.put(
                    m_2.b(
                        170,
                        byteArrayOf()
                    ), DeviceUtils.getDeviceState(SdkController.getInstance().getContext())
                )
                jb.put(m_2.b(58, byteArrayOf()), status)
                jb.put(StringDecoder.decode(37, byteArrayOf()), statusText)

                MetricsManager.getInstance().reportJson(jb)
            } catch (t: Throwable) {
                Logger2.error(m_2.b(59, byteArrayOf()), t.message)
            }

        }
    }

    /**
     * Builds the same base fields as reportCampaignData and adds the integer i before queueing.
     * Any Throwable is caught and logged.
     */
    @JvmStatic
    fun reportProgressEvent(s: String?, i: Int, ex: CampaignEx?) {
        if (ex != null) {
            try {
                val jb = JSONObject()
                jb.put(
                    m_2.b(
                        65,
                        byteArrayOf()
                    ), StringDecoder.decode(67, byteArrayOf())
                )
                jb.put(StringDecoder.decode(221, byteArrayOf()), s)
                jb.put(m_2.b(197, byteArrayOf()), ex.getId())
                jb.put(m_2.b(196, byteArrayOf()), ex.getRequestId())
                jb.put(StringDecoder.decode(234, byteArrayOf()), ex.getRequestIdNotice())
                jb.put(StringDecoder.decode(78, byteArrayOf()), ex.getCreativeId())
                jb.put(m_2.b(240, byteArrayOf()), if (ex.isBidCampaign()) 1 else 0)
                jb.put(
                    StringDecoder.decode(
                        204,
                        byteArrayOf()
                    ), DeviceUtils.getDeviceState(SdkController.getInstance().getContext())
                )
                jb.put(m_2.b(252, byteArrayOf()), i)

                MetricsManager.getInstance().reportJson(jb)
            } catch (t: Throwable) {
                Logger2.error(StringDecoder.decode(51, byteArrayOf()), t.message)
            }

        }
    }


    /**
     * Forwards to reportProgressEvent with the arguments in that method's order: s, then i, then
     * the campaign.
     */
    @JvmStatic
    fun reportProgress(ex: CampaignEx?, s: String?, i: Int) {
        try {
            reportProgressEvent(s, i, ex)
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(128, byteArrayOf()), e.message)
        }
    }

    /**
     * Packs i1, i and i2 into a small JSON object and passes its string form, together with the
     * campaign and s, to ImageLoadReporter.
     */
    @JvmStatic
    fun reportPlayback(ex: CampaignEx?, s: String?, i: Int, i1: Int, i2: Int) {
        try {
            val playType = JSONObject()
            try {
                playType.put(StringDecoder.decode(239, byteArrayOf()), i1)
                playType.put(StringDecoder.decode(49, byteArrayOf()), i)
                playType.put(StringDecoder.decode(44, byteArrayOf()), i2)
            } catch (e: JSONException) {
                Logger2.error(
                    m_2.b(193, byteArrayOf()),
                    StringDecoder.decode(
                        41,
                        byteArrayOf()
                    ) + e.message
                )
            }
            ImageLoadReporter.report(
                SdkController.getInstance().getContext(), ex, s,
                playType.toString()
            )
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(48, byteArrayOf()), e.message)
        }

    }

    /**
     * Builds a campaign event JSON record with s and the device state as a string, then queues it
     * with MetricsManager. A null campaign throws at the `!!` below, and the catch logs it, so
     * nothing is queued.
     */
    @JvmStatic
    fun reportCampaignEvent(ex: CampaignEx?, s: String?) {
        try {
            val jb = JSONObject()
            jb.put(
                StringDecoder.decode(
                    0,
                    byteArrayOf()
                ), StringDecoder.decode(248, byteArrayOf())
            )
            jb.put(StringDecoder.decode(187, byteArrayOf()), ex!!.getRequestIdNotice())
            jb.put(m_2.b(22, byteArrayOf()), ex.getRequestId())
            jb.put(StringDecoder.decode(92, byteArrayOf()), ex.getId())
            jb.put(m_2.b(93, byteArrayOf()), s)
            jb.put(
                m_2.b(
                    245,
                    byteArrayOf()
                ), DeviceUtils.getDeviceState(SdkController.getInstance().getContext()).toString()
            )
            MetricsManager.getInstance().reportJson(jb)
        } catch (e: Exception) {
            Logger2.error(m_2.b(202, byteArrayOf()), e.message)
        }

    }

    /**
     * Passes all arguments unchanged to MetricsManager.reportWithContext. Any exception from that
     * call is caught and logged here, so it never reaches the caller.
     */
    @JvmStatic
    fun reportMetrics(
        s: String?, metrics: ReportMetrics?, ex: CampaignEx?,
        context: Context?, callback: MetricsCallback?
    ) {
        try {
            MetricsManager.getInstance().reportWithContext(s, metrics, ex, context, callback)
        } catch (e: Exception) {
            Logger2.error(m_2.b(235, byteArrayOf()), e.message)
        }

    }
}
