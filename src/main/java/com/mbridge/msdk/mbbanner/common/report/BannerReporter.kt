/*
 * Sends banner reports through MetricsManager, MraidReporter and ClickHandler. Most methods catch
 * and log their exceptions, so reporting failures do not reach callers. createMetrics and
 * removeMetrics maintain MetricsManager's session map: both purge finished records, and
 * createMetrics registers a muted record when a key has none. reportMetrics adds unit-setting
 * parameters through fillMetricsSetting before sending a record. The remaining methods build
 * one-off payloads from CampaignEx fields, and extractSessionMd5 derives an id from a delimited
 * string or falls back to an MD5 of the app's unique id.
 */
package com.mbridge.msdk.mbbanner.common.report

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.BaseController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.mbsignalcommon.mraid.MraidReportCache
import com.mbridge.msdk.setting.AdUnitSettings
import com.mbridge.msdk.setting.SettingManager2
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object BannerReporter {
    /**
     * Sends the cached report for the campaign id, then removes it, so each cached report is sent
     * once. If sending throws, the removal is skipped and the report stays cached. A null campaign
     * or an empty cache entry does nothing.
     */
    fun reportCampaignStatus(campaign: CampaignEx?, str: String?) {
        if (campaign != null) {
            try {
                val report = MraidReportCache.getReport(campaign.id)
                if (!TextUtils.isEmpty(report)) {
                    MraidReporter(SdkController.getInstance().getContext()).reportMraid(
                        campaign.requestId,
                        campaign.requestIdNotice,
                        campaign.id,
                        str,
                        report,
                        campaign.isBidCampaign
                    )
                    MraidReportCache.removeReport(campaign.id)
                }
            } catch (th: Throwable) {
                Logger2.log(
                    e.a_2.a(243, byteArrayOf()),
                    th.message
                )
            }
        }
    }

    fun reportEvent(campaign: CampaignEx?, str: String?, str2: String?) {
        try {
            // Sends only when a campaign is present and str2 is non-empty; str is passed along
            // unchanged.
            if (campaign != null && !TextUtils.isEmpty(str2)) {
                MraidReporter(SdkController.getInstance().getContext()).report(
                    campaign.requestId,
                    campaign.requestIdNotice,
                    campaign.id,
                    str,
                    str2,
                    campaign.isBidCampaign
                )
            }
        } catch (e: Exception) {
            Logger2.log(
                m_2.b(79, byteArrayOf()),
                e.message
            )
        }
    }

    /**
     * Returns the third piece of str when it has one. For example, pieces x, y, z give z, and a
     * string with only two pieces gives an empty string. Empty input returns the MD5 of the app's
     * unique id.
     */
    fun extractSessionMd5(str: String?): String? {
        val md5: String? = SameMD5.getMD5(AppUtils.getUniqueId())
        try {
            if (TextUtils.isEmpty(str)) {
                return md5
            }
            // toRegex means the separator is matched as a regular expression. Trailing empty
            // pieces are dropped, so "x<sep>y<sep>" leaves two pieces and returns "", not the MD5.
            val split: Array<String> = str!!.split(m_2.b(12, byteArrayOf()).toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size < 3) {
                return ""
            }
            // The MD5 fallback here is reached only when an empty third piece is followed by a
            // non-empty one, as in "x<sep>y<sep><sep>w".
            return if (TextUtils.isEmpty(split.get(2))) md5 else split.get(2)
        } catch (ex: Exception) {
            Logger2.log(e.a_2.a(135, byteArrayOf()), ex.message)
        }
        return ""
    }

    fun reportVideoTracking(context: Context?, campaignEx: CampaignEx?) {
        // Sends nothing unless the campaign has native video tracking with a non-null URL set.
        // There is no try block, so exceptions from ClickHandler reach the caller.
        if (campaignEx != null && campaignEx!!.nativeVideoTracking != null && campaignEx!!.nativeVideoTracking
                .getTrackingUrls() != null
        ) ClickHandler.sendTrackingUrls(
            context,
            campaignEx,
            campaignEx.campaignUnitId,
            campaignEx!!.nativeVideoTracking.getTrackingUrls(),
            false,
            false
        )
    }

    fun reportWithContext(
        str: String?,
        reportMetrics: ReportMetrics?,
        campaignEx: CampaignEx?,
        context: Context?,
        metricsCallback: MetricsCallback?
    ) {
        try {
            MetricsManager.getInstance().reportWithContext(str, reportMetrics, campaignEx, context, metricsCallback)
        } catch (ex: Exception) {
            Logger2.log(
                e.a_2.a(23, byteArrayOf()), ex.message
            )
        }
    }

    /**
     * Returns the session record under key, and creates, registers and mutes a new one when none
     * exists. If something throws, it returns the object built so far, which may be unregistered
     * and missing the settings below.
     */
    fun createMetrics(str: String?, key: String?): ReportMetrics {
        var reportMetrics: ReportMetrics = ReportMetrics()
        try {
            val sessions: MutableMap<String?, ReportMetrics?> =
                MetricsManager.getInstance().getSessions()
            // Finished records are purged first, so a finished record cannot be handed out again
            // for a reused key.
            if (sessions != null && !sessions.isEmpty()) {
                val it: MutableIterator<MutableMap.MutableEntry<String?, ReportMetrics?>?> =
                    sessions.entries.iterator()
                while (it.hasNext()) {
                    val next: MutableMap.MutableEntry<String?, ReportMetrics?>? = it.next()
                    if (next != null && next!!.value!!.isFinished()) {
                        it.remove()
                    }
                }
            }
            val reportMetrics1: ReportMetrics? = MetricsManager.getInstance().getRecord(key)
            reportMetrics = reportMetrics1 ?: ReportMetrics()
            if (reportMetrics1 == null) {
                val sessions1: MutableMap<String?, ReportMetrics?> =
                    MetricsManager.getInstance().getSessions()
                sessions1.put(key,reportMetrics)
                // Only newly created records are muted; an existing record keeps its own flag.
                reportMetrics.setMuted(true)
            }
            // Format, key prefix and cached id are overwritten on every call, including for a
            // record that already existed.
            reportMetrics.setFormat(296)
            reportMetrics.setKeyPrefix(key)
            reportMetrics.setCachedId(str)
        } catch (ex: Exception) {
            Logger2.log(e.a_2.a(73, byteArrayOf()), ex.message)
        }
        return reportMetrics
    }

    /**
     * When fillMetricsSetting yields parameters, they are stored under the event name str before
     * sending. When it yields null, the record is still sent, just without them.
     */
    fun reportMetrics(str: String?, key: ReportMetrics?, builder: ParamsBuilder?) {
        try {
            val params = fillMetricsSetting(key, builder)
            if (params != null) key!!.putLoadedResult(str, params)
            MetricsManager.getInstance().reportWithCallback(str, key, null)
        } catch (e: Exception) {
            Logger2.log(m_2.b(138, byteArrayOf()), e.message)
        }
    }

    /**
     * An empty cached id is filled from the first campaign's unit id, and the format is taken from
     * that campaign's ad type. If no settings record is found, the builder is returned untouched,
     * which is null when the caller passed null.
     */
    private fun fillMetricsSetting(metrics: ReportMetrics?, builder: ParamsBuilder?): ParamsBuilder? {
        var builder = builder
        try {
            var cachedId: String? = metrics!!.getCachedId()
            if (TextUtils.isEmpty(cachedId)) {
                val campaigns = metrics.getCampaigns()
                if (campaigns != null && !campaigns.isEmpty() && campaigns.get(0) != null) {
                    cachedId = campaigns.get(0).campaignUnitId
                    metrics.setFormat(campaigns.get(0).adType)
                    metrics.setCachedId(cachedId)
                }
            }
            val recordOrDefault: AdUnitSettings? = SettingManager2.getInstance()
                .getRecordOrDefault(SdkController.getInstance().getAppId(), cachedId)
            if (recordOrDefault != null) {
                if (builder == null) {
                    builder = ParamsBuilder()
                }
                builder!!.put(e.a_2.a(186, byteArrayOf()), recordOrDefault.getSettingId())
                val sharedValues: Map<String?, String?>? =
                    BaseController.sharedValues as Map<String?, String?>
                // The setting code is added only when the shared map itself is null. When the map
                // exists, the unit's shared value is added instead, and nothing is added if that
                // value is empty.
                if (sharedValues != null) {
                    val str: String? = sharedValues.get(cachedId)
                    if (!TextUtils.isEmpty(str)) {
                        builder!!.put(m_2.b(233, byteArrayOf()), str)
                    }
                } else {
                    builder!!.put(m_2.b(59, byteArrayOf()), recordOrDefault.getSettingCode())
                }
            }
        } catch (ex: Exception) {
            Logger2.log(
                e.a_2.a(84, byteArrayOf()),
                ex.message
            )
        }
        return builder
    }

    /**
     * Removes finished records and any record whose cached id equals key. The key is matched
     * against the cached id, not the map key, so passing a placement id drops the records that
     * createMetrics created for it.
     */
    fun removeMetrics(key: String?) {
        try {
            if (TextUtils.isEmpty(key)) {
                return
            }
            val sessions: MutableMap<String?, ReportMetrics?> =
                MetricsManager.getInstance().getSessions()
            if (sessions != null && !sessions.isEmpty()) {
                val it: MutableIterator<MutableMap.MutableEntry<String?, ReportMetrics?>?> =
                    sessions.entries.iterator()
                while (it.hasNext()) {
                    val next: MutableMap.MutableEntry<String?, ReportMetrics?>? = it.next()
                    if (next != null) {
                        val reportMetrics = next!!.value
                        if (reportMetrics!!.isFinished()) {
                            it.remove()
                        } else if (reportMetrics.getCachedId()!! == key) {
                            it.remove()
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            Logger2.log(e.a_2.a(55, byteArrayOf()), th.message)
        }
    }

    fun reportPlacement(str: String?, campaignEx: CampaignEx?) {
        if (campaignEx != null) {
            try {
                val jSONObject = JSONObject()
                jSONObject.put(e.a_2.a(234, byteArrayOf()), e.a_2.a(63, byteArrayOf()))
                jSONObject.put(m_2.b(52, byteArrayOf()), campaignEx.requestId)
                jSONObject.put(m_2.b(143, byteArrayOf()), campaignEx.requestIdNotice)
                jSONObject.put(e.a_2.a(191, byteArrayOf()), campaignEx.id)
                jSONObject.put(e.a_2.a(54, byteArrayOf()), str)
                // Bid status is always written, as 1 or 0. The shared value looked up for str is
                // added only when it is non-empty.
                jSONObject.put(m_2.b(193, byteArrayOf()), if (campaignEx.isBidCampaign) 1 else 0)
                val sharedValues: Map<String?, String?>? = BaseController.sharedValues as Map<String?, String?>
                if (sharedValues != null) {
                    val str2: String? = sharedValues.get(str)
                    if (!TextUtils.isEmpty(str2)) {
                        jSONObject.put(m_2.b(33, byteArrayOf()), str2)
                    }
                }
                MetricsManager.getInstance().reportJson(jSONObject)
            } catch (th: Throwable) {
                Logger2.log(e.a_2.a(238, byteArrayOf()), th.message)
            }
        }
    }

    fun reportBidInfo(str: String?, campaignEx: CampaignEx, str2: String?) {
        try {
            val jSONObject = JSONObject()
            // Unlike reportPlacement, the bid flag is written only for bid campaigns and left out
            // otherwise. campaignEx is non-null here by its type.
            if (campaignEx.isBidCampaign) {
                jSONObject.put(m_2.b(7, byteArrayOf()), 1)
            }
            jSONObject.put(m_2.b(234, byteArrayOf()), m_2.b(78, byteArrayOf()))
            jSONObject.put(e.a_2.a(125, byteArrayOf()), campaignEx.requestIdNotice)
            jSONObject.put(m_2.b(168, byteArrayOf()), campaignEx.requestId)
            jSONObject.put(m_2.b(124, byteArrayOf()), campaignEx.id)
            jSONObject.put(m_2.b(151, byteArrayOf()), str)
            jSONObject.put(m_2.b(35, byteArrayOf()), str2)
            // The device state is stored as its string form.
            jSONObject.put(
                e.a_2.a(48, byteArrayOf()),
                DeviceUtils.getState(SdkController.getInstance().getContext())
                    .toString()
            )
            MetricsManager.getInstance().reportJson(jSONObject)
        } catch (ex: Exception) {
            Logger2.log(
                e.a_2.a(248, byteArrayOf()),
                ex.message
            )
        }
    }
}
