/*
 * Reports the state of one CampaignReportData as a tracker event. On construction, it stamps the
 * campaign's network type and type name using the SDK context. The setters write through to that
 * same campaign object, so values set before reportCampaign appear in the report. reportCampaign
 * copies the fields into a JSONObject and hands it to the metrics tracker. Any failure during
 * reporting is swallowed, so reporting never throws to the caller.
 */
package com.mbridge.msdk.foundation.same.report.campaignreport

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController
import com.mbridge.msdk.foundation.entity.CampaignReportData
import com.mbridge.msdk.foundation.same.report.ReportConfig
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.tracker.TrackerEvent

import kotlin.jvm.internal.m_2

import org.json.JSONObject

open class CampaignReporter(protected var campaign: CampaignReportData?) {
    protected var context: Context? = null

    /**
     * Network type is filled in only when both a campaign and an SDK context exist; otherwise
     * those fields keep whatever the campaign already held.
     */
    init {
        val controller: SdkController = SdkController.getInstance()
        context = controller.getContext()

        if (this.campaign != null && context != null) {
            val networkType: Int = DeviceUtils.getNetworkType(context!!)
            campaign!!.setNetworkType(networkType)
            campaign!!.setNetworkTypeName(DeviceUtils.getNetworkTypeName(context!!, networkType))
        }
    }

    fun reportCampaign() {
        try {
            // With no campaign, nothing is built or sent.
            val campaign = campaign ?: return
            val client = JSONObject()
            client.put(e.a_2.a(234, byteArrayOf()), campaign.getStatus())
            client.put(m_2.b(240, byteArrayOf()), campaign.getOrientation())
            client.put(m_2.b(177, byteArrayOf()), campaign.getCampaignId())
            client.put(m_2.b(140, byteArrayOf()), campaign.getUnitId())
            client.put(m_2.b(98, byteArrayOf()), campaign.getAdType())
            client.put(e.a_2.a(74, byteArrayOf()), campaign.getRequestId())
            client.put(e.a_2.a(98, byteArrayOf()), campaign.getBidId())
            val controller: AuthorityController = AuthorityController.getInstance()
            // Network type fields are added only when the authority check passes; otherwise the
            // report omits them.
            if (controller.checkAuthority(e.a_2.a(213, byteArrayOf()))) {
                client.put(e.a_2.a(180, byteArrayOf()), campaign.getNetworkType())
                client.put(m_2.b(140, byteArrayOf()), campaign.getNetworkTypeName())
            }

            val event = TrackerEvent(m_2.b(97, byteArrayOf()))
            event.setType(0)
            event.setPriority(0)
            event.setProperties(client)

            // The report policy is read at send time, so it follows the current ReportConfig
            // rather than the one in effect at construction.
            event.setReportType(ReportConfig.getReportPolicy())
            // If the tracker is not available, the event is dropped silently.
            MetricsManager.getInstance().getTracker()?.track(event)
        } catch (e: Throwable) {
        }
    }

    /**
     * Each setter is a no-op when the campaign is null.
     */
    fun setAdType(adType: Int) {
        campaign?.setAdType(adType)
    }

    fun setOrientation(orientation: Int) {
        campaign?.setOrientation(orientation)
    }

    fun setCampaignId(campaignId: String?) {
        campaign?.setCampaignId(campaignId)
    }

    fun setStatus(status: Int) {
        campaign?.setStatus(status)
    }

    fun setRequestId(requestId: String?) {
        // A null or empty request id is ignored, keeping the previously stored value.
        if (!TextUtils.isEmpty(requestId)) {
            campaign?.setRequestId(requestId)
        }
    }
}
