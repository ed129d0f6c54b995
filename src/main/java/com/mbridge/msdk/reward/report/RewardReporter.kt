/*
 * Sends reward events to reporting. reportPendingData reads six event types from the signal
 * database and hands each list to its matching ReportSender method. reportRewardEvent builds one
 * JSON object from a campaign, device and unit and sends it through MetricsManager. Both methods
 * catch their failures and log only the message.
 */
package com.mbridge.msdk.reward.report

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.SignalDao
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.TemplateUtils
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object RewardReporter {

    @JvmStatic
    fun reportPendingData(context: Context?, unitId: String?) {
        if (context == null) return
        try {
            val signalDao = SignalDao.getInstance(DatabaseManager.getInstance(context))
            // Queries run only when a unit id is given and the signal table holds at least one
            // row.
            if (!TextUtils.isEmpty(unitId) && signalDao != null && signalDao.count() > 0) {
                val show = signalDao.queryByType(m_2.b(224, byteArrayOf()))
                val click = signalDao.queryByType(StringDecoder.decode(56, byteArrayOf()))
                val close = signalDao.queryByType(StringDecoder.decode(100, byteArrayOf()))
                val play = signalDao.queryByType(StringDecoder.decode(154, byteArrayOf()))
                val end = signalDao.queryByType(StringDecoder.decode(165, byteArrayOf()))
                val load = signalDao.queryByType(StringDecoder.decode(167, byteArrayOf()))
                // Sending follows a fixed order, click first and then show, close, play, end and
                // load, which differs from the query order above.
                ReportSender.reportClickEvents(click)
                ReportSender.reportShowEvents(show)
                ReportSender.reportCloseEvents(close)
                ReportSender.reportPlayEvents(play)
                ReportSender.reportEndEvents(end)
                ReportSender.reportLoadEvents(load)
            }
        } catch (e: Exception) {
            val msg = e.message
            // Only the exception message is logged, and it may be null.
            Logger2.e(StringDecoder.decode(182, byteArrayOf()), msg)
        }
    }

    @JvmStatic
    fun reportRewardEvent(context: Context?, campaignEx: CampaignEx?, unitId: String?) {
        try {
            // A missing context, campaign or unit id returns before any JSON is built, so nothing
            // is reported.
            if (context == null || campaignEx == null || TextUtils.isEmpty(unitId)) return
            val jo = JSONObject().apply {
                put(m_2.b(125, byteArrayOf()), m_2.b(137, byteArrayOf()))
                put(m_2.b(76, byteArrayOf()), System.currentTimeMillis())
                put(m_2.b(225, byteArrayOf()), campaignEx.getId())
                put(StringDecoder.decode(115, byteArrayOf()), DeviceUtils.getDeviceId(context))
                put(m_2.b(232, byteArrayOf()), unitId)
                // The rtins type key is added only when AppUtils enables it for this campaign.
                if (AppUtils.isRtinsEnabled(campaignEx)) {
                    put(StringDecoder.decode(76, byteArrayOf()), campaignEx.getRtinsType())
                }
                // Bid campaigns are encoded as 1 and all others as 0.
                put(StringDecoder.decode(72, byteArrayOf()), if (campaignEx.isBidCampaign()) 1 else 0)
                put(StringDecoder.decode(117, byteArrayOf()), campaignEx.getRequestId())
                put(StringDecoder.decode(106, byteArrayOf()), campaignEx.getRequestIdNotice())
                put(StringDecoder.decode(74, byteArrayOf()), campaignEx.getAdSpaceT())
                val mode = campaignEx.getRewardTemplateMode()
                if (mode != null) {
                    val index = TemplateUtils.getTemplateIndex(campaignEx, mode.getMode())
                    // An index of -1 means no match, and the key is then left out: an index of 2
                    // is written, -1 is not.
                    if (index != -1) {
                        put(StringDecoder.decode(166, byteArrayOf()), index)
                    }
                }
            }
            MetricsManager.getInstance().reportJson(jo)
        } catch (e: Throwable) {
            val msg = e.message
            Logger2.e(StringDecoder.decode(132, byteArrayOf()), msg)
        }
    }
}
