/*
 * Builds one JSON record per campaign event and passes it to the shared MetricsManager instance,
 * with one public entry point per kind of report. Each method returns silently when a required
 * argument is null or empty. Otherwise it fills a fresh JSONObject with device info, system info,
 * the unit id, campaign ids and request identifiers, then makes a single reportJson call. The list
 * methods collect every campaign id but take ad type and request fields from the first element
 * only. Each method wraps its whole body in a catch for Throwable, so a failure while building or
 * sending is logged under TAG and never reaches the caller.
 */
package com.mbridge.msdk.video.bt.module.orglistener

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Builds metrics reports for campaign events and hands them to the metrics manager.
 */
object CampaignMetricsReporter {

    /**
     * Log tag passed to Logger2.error by every catch block in this object; it is computed once,
     * when the object is first initialized.
     */
    private val TAG = e.a_2.a(251, byteArrayOf())

    /**
     * Reports one event for a single campaign and does nothing unless context and ex are non-null
     * and unitid is non-empty. The type is sent as text with a suffix appended: type 4 becomes "4"
     * followed by the m_2.b(186) value. reportCampaignInfo, by contrast, puts its type as a
     * number.
     */
    @JvmStatic
    fun reportCampaign(context: Context?, ex: CampaignEx?, unitid: String?, type: Int) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so a null unitid also skips the report,
            // with no exception and no log entry.
            if (context != null && ex != null && !TextUtils.isEmpty(unitid)) {
                val reportJson = JSONObject()
                reportJson.put(
                    e.a_2.a(
                        94,
                        byteArrayOf()
                    ),
                    e.a_2.a(
                        244,
                        byteArrayOf()
                    )
                )
                // readDeviceInfo needs the context, which is why a null context skips the whole
                // report.
                reportJson.put(m_2.b(196, byteArrayOf()), DeviceUtils.readDeviceInfo(context))
                reportJson.put(e.a_2.a(196, byteArrayOf()), unitid)
                reportJson.put(e.a_2.a(22, byteArrayOf()), ex.id)
                reportJson.put(e.a_2.a(51, byteArrayOf()), "")
                reportJson.put(m_2.b(20, byteArrayOf()), type.toString() + m_2.b(186, byteArrayOf()))
                // This constant is 2 here and in reportCampaigns, and 1 in the two Extra methods
                // and in reportCampaignInfo.
                reportJson.put(
                    e.a_2.a(
                        250,
                        byteArrayOf()
                    ), 2
                )
                // 3 for ad type 287, otherwise 1
                val `as`: Int =
                    if (ex.adType == 287) 3 else 1
                // Stored as a number, so a campaign whose adType is 94 sends 1 and one whose
                // adType is 287 sends 3.
                reportJson.put(
                    e.a_2.a(
                        26,
                        byteArrayOf()
                    ), `as`
                )
                // The end card URL is added only when it is non-empty; otherwise the key is left
                // out rather than sent empty.
                val endcardURL = ex.getendcard_url()
                if (!TextUtils.isEmpty(endcardURL)) {
                    // URLEncoder.encode is given a charset name, and an unsupported name throws
                    // UnsupportedEncodingException. The outer catch logs it, and the whole report
                    // is dropped because reportJson is never reached.
                    reportJson.put(
                        e.a_2.a(144, byteArrayOf()),
                        URLEncoder.encode(endcardURL, m_2.b(244, byteArrayOf()))
                    )
                }
                reportJson.put(m_2.b(167, byteArrayOf()), SystemInfoUtils.getSystemInfo())
                reportJson.put(
                    e.a_2.a(
                        253,
                        byteArrayOf()
                    ), ex.requestId
                )
                reportJson.put(
                    m_2.b(157, byteArrayOf()),
                    ex.requestIdNotice
                )
                reportJson.put(
                    m_2.b(174, byteArrayOf()),
                    ex.adSpaceT
                )
                // The record is handed over only after every field is set, so an exception from
                // any earlier put means nothing is sent for this event.
                MetricsManager.getInstance().reportJson(reportJson)
            }
        } catch (e: Throwable) {
            // All failures are swallowed here; e.message can be null for some throwables and is
            // passed on as is.
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * Works like reportCampaign but also requires a non-empty extra, sends callBackType as a
     * number and omits the empty-string field that reportCampaign adds.
     */
    @JvmStatic
    fun reportCampaignWithExtra(
        context: Context?,
        ex: CampaignEx?,
        unitid: String?,
        extra: String?,
        callBackType: Int
    ) {
        try {
            // The infix `and` binds tighter than &&, so both isEmpty checks are evaluated and
            // their combined result joins the null checks; the outcome matches a plain &&.
            if (context != null && ex != null && !TextUtils.isEmpty(unitid) and !TextUtils.isEmpty(
                    extra
                )
            ) {
                val reportJson = JSONObject()
                reportJson.put(
                    m_2.b(
                        232,
                        byteArrayOf()
                    ), e.a_2.a(39, byteArrayOf())
                )
                reportJson.put(
                    m_2.b(
                        216,
                        byteArrayOf()
                    ), DeviceUtils.readDeviceInfo(context)
                )
                reportJson.put(
                    e.a_2.a(
                        95,
                        byteArrayOf()
                    ), unitid
                )
                reportJson.put(
                    m_2.b(
                        71,
                        byteArrayOf()
                    ), ex.id
                )
                // The extra value is stored verbatim, with no encoding or parsing.
                reportJson.put(e.a_2.a(170, byteArrayOf()), extra)
                reportJson.put(
                    m_2.b(
                        16,
                        byteArrayOf()
                    ), callBackType
                )
                reportJson.put(
                    m_2.b(
                        76,
                        byteArrayOf()
                    ), 1
                )
                // Same end card handling as in reportCampaign: the field is added only when the
                // URL is non-empty, and an encoding exception drops the whole report.
                val endcardURL = ex.getendcard_url()
                if (!TextUtils.isEmpty(endcardURL)) {
                    reportJson.put(
                        e.a_2.a(4, byteArrayOf()),
                        URLEncoder.encode(endcardURL, m_2.b(157, byteArrayOf()))
                    )
                }
                reportJson.put(
                    m_2.b(
                        186,
                        byteArrayOf()
                    ), SystemInfoUtils.getSystemInfo()
                )
                // 3 for ad type 287, otherwise 1
                val `as`: Int =
                    if (ex.adType == 287) 3 else 1
                // Same 3-or-1 ad type flag as in reportCampaign, put after the system info in this
                // method.
                reportJson.put(
                    m_2.b(
                        154,
                        byteArrayOf()
                    ), `as`
                )
                reportJson.put(
                    m_2.b(
                        243,
                        byteArrayOf()
                    ), ex.requestId
                )
                reportJson.put(
                    m_2.b(
                        59,
                        byteArrayOf()
                    ), ex.requestIdNotice
                )
                reportJson.put(
                    e.a_2.a(
                        109,
                        byteArrayOf()
                    ), ex.adSpaceT
                )
                MetricsManager.getInstance().reportJson(reportJson)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * Reports a batch of campaigns and requires a non-empty list. The id list covers every
     * campaign, so three campaigns give a three-element list, while ad type and request fields
     * come from the first campaign only.
     */
    @JvmStatic
    fun reportCampaigns(context: Context?, campaigns: List<CampaignEx>?, unitid: String?) {
        try {
            if (context != null && campaigns != null && !campaigns.isEmpty() && !TextUtils.isEmpty(
                    unitid
                )
            ) {
                val reportJson = JSONObject()
                reportJson.put(
                    m_2.b(
                        208,
                        byteArrayOf()
                    ), m_2.b(12, byteArrayOf())
                )
                reportJson.put(
                    e.a_2.a(
                        58,
                        byteArrayOf()
                    ), DeviceUtils.readDeviceInfo(context)
                )
                reportJson.put(
                    e.a_2.a(
                        82,
                        byteArrayOf()
                    ), unitid
                )
                // Ids are collected in list order and duplicates are kept, so the id list has
                // exactly as many elements as campaigns.
                val ids = ArrayList<String>()
                for (i in campaigns.indices) {
                    ids.add(campaigns[i].id)
                }
                reportJson.put(m_2.b(199, byteArrayOf()), ids)
                reportJson.put(
                    e.a_2.a(
                        126,
                        byteArrayOf()
                    ), 2
                )
                // Index 0 exists here because the entry check already rejected an empty list.
                if (campaigns[0] != null) {
                    val ex = campaigns[0]
                    reportJson.put(
                        e.a_2.a(
                            121,
                            byteArrayOf()
                        ), ""
                    )
                    reportJson.put(
                        m_2.b(
                            251,
                            byteArrayOf()
                        ), e.a_2.a(79, byteArrayOf())
                    )
                    // Unlike the single-campaign methods, the raw adType is sent here, not the
                    // 3-or-1 flag.
                    reportJson.put(
                        e.a_2.a(46, byteArrayOf()),
                        ex.adType
                    )
                    reportJson.put(
                        e.a_2.a(
                            239,
                            byteArrayOf()
                        ), SystemInfoUtils.getSystemInfo()
                    )
                    reportJson.put(
                        e.a_2.a(
                            207,
                            byteArrayOf()
                        ), ex.requestId
                    )
                    reportJson.put(
                        m_2.b(138, byteArrayOf()),
                        ex.requestIdNotice
                    )
                    reportJson.put(
                        m_2.b(8, byteArrayOf()),
                        ex.adSpaceT
                    )
                }
                // As in the other methods, a failure in any put above means this call never
                // happens.
                MetricsManager.getInstance().reportJson(reportJson)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * Batch variant that also requires a non-empty extra and adds the first campaign's mof_tplid.
     * It does not check for an empty list.
     */
    @JvmStatic
    fun reportCampaignsWithExtra(
        context: Context?,
        campaigns: List<CampaignEx>?,
        unitid: String?,
        extra: String?
    ) {
        try {
            if (context != null && campaigns != null && !TextUtils.isEmpty(unitid) and !TextUtils.isEmpty(
                    extra
                )
            ) {
                val reportJson = JSONObject()
                reportJson.put(
                    m_2.b(
                        171,
                        byteArrayOf()
                    ), e.a_2.a(52, byteArrayOf())
                )
                reportJson.put(
                    e.a_2.a(
                        153,
                        byteArrayOf()
                    ), DeviceUtils.readDeviceInfo(context)
                )
                reportJson.put(
                    m_2.b(
                        35,
                        byteArrayOf()
                    ), unitid
                )
                // With an empty list this loop adds nothing, and the later campaigns[0] access
                // throws.
                val ids = ArrayList<String>()
                for (i in campaigns.indices) {
                    ids.add(campaigns[i].id)
                }
                reportJson.put(m_2.b(219, byteArrayOf()), ids)
                reportJson.put(
                    m_2.b(
                        23,
                        byteArrayOf()
                    ), extra
                )
                reportJson.put(
                    m_2.b(
                        102,
                        byteArrayOf()
                    ), 1
                )
                // System info is put before the first-campaign block, so it is set even when that
                // block is skipped.
                reportJson.put(
                    m_2.b(
                        252,
                        byteArrayOf()
                    ), SystemInfoUtils.getSystemInfo()
                )
                // On an empty list, campaigns[0] throws IndexOutOfBoundsException; the catch logs
                // it and nothing is reported, although earlier fields were already put.
                if (campaigns[0] != null) {
                    val ex = campaigns[0]
                    reportJson.put(
                        m_2.b(
                            202,
                            byteArrayOf()
                        ), ex.adType
                    )
                    reportJson.put(
                        m_2.b(
                            27,
                            byteArrayOf()
                        ), ex.requestId
                    )
                    reportJson.put(
                        e.a_2.a(
                            245,
                            byteArrayOf()
                        ), ex.requestIdNotice
                    )
                    // mof_tplid is sent as is; among the batch reports, only this method includes
                    // it.
                    reportJson.put(
                        m_2.b(
                            190,
                            byteArrayOf()
                        ), ex.mof_tplid
                    )
                    reportJson.put(
                        m_2.b(
                            165,
                            byteArrayOf()
                        ), ex.adSpaceT
                    )
                }
                MetricsManager.getInstance().reportJson(reportJson)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * Takes no context argument; it reads the context from SdkController, and a null context there
     * skips the report silently. The type is put as a plain Int, not as text with a suffix.
     */
    @JvmStatic
    fun reportCampaignInfo(ex: CampaignEx?, unitid: String?, type: Int) {
        try {
            val context: Context? = SdkController.getInstance().getContext()
            if (context != null && ex != null && !TextUtils.isEmpty(unitid)) {
                val reportJson = JSONObject()
                reportJson.put(
                    e.a_2.a(
                        119,
                        byteArrayOf()
                    ),
                    e.a_2.a(
                        5,
                        byteArrayOf()
                    )
                )
                reportJson.put(
                    m_2.b(
                        230,
                        byteArrayOf()
                    ), DeviceUtils.readDeviceInfo(context)
                )
                reportJson.put(
                    e.a_2.a(
                        171,
                        byteArrayOf()
                    ), unitid
                )
                reportJson.put(
                    m_2.b(
                        69,
                        byteArrayOf()
                    ), ex.id
                )
                // type is stored as a number; the same key call e.a_2.a(46) also appears in
                // reportCampaigns.
                reportJson.put(
                    e.a_2.a(
                        46,
                        byteArrayOf()
                    ), type
                )
                // String concatenation calls toString on mof_tplid, so a null value appends the
                // text "null" after the prefix; a value of 3 appends "3".
                reportJson.put(
                    m_2.b(
                        249,
                        byteArrayOf()
                    ),
                    e.a_2.a(
                        70,
                        byteArrayOf()
                    ) + ex.mof_tplid
                )
                reportJson.put(
                    m_2.b(
                        4,
                        byteArrayOf()
                    ), 1
                )
                reportJson.put(
                    m_2.b(
                        120,
                        byteArrayOf()
                    ), SystemInfoUtils.getSystemInfo()
                )
                // Like the batch reports, this sends the raw adType rather than the 3-or-1 flag
                // used by the other single-campaign methods.
                reportJson.put(
                    e.a_2.a(66, byteArrayOf()),
                    ex.adType
                )
                reportJson.put(
                    m_2.b(179, byteArrayOf()),
                    ex.requestId
                )
                reportJson.put(
                    e.a_2.a(4, byteArrayOf()),
                    ex.requestIdNotice
                )
                reportJson.put(
                    e.a_2.a(7, byteArrayOf()),
                    ex.adSpaceT
                )
                // Sent once per call; nothing is queued or retried here.
                MetricsManager.getInstance().reportJson(reportJson)
            }
        } catch (e: Throwable) {
            // Any failure from SdkController, DeviceUtils or the puts ends here; it is logged and
            // ignored, just as in the other methods.
            Logger2.error(TAG, e.message)
        }

    }
}
