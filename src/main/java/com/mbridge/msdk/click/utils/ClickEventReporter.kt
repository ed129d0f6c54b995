/*
 * Builds a JSON click report for tp-offer campaigns and passes it to MetricsManager.
 * reportOfferEvent is the public entry point. It filters campaigns, reads the fac value, then
 * calls buildAndSendReport. That method turns file URLs into file contents and fills the payload
 * from the campaign and the device network type. Errors there are caught and logged, so callers
 * only get the boolean.
 */
package com.mbridge.msdk.click.utils

import android.webkit.URLUtil
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.FileUtils2
import com.mbridge.msdk.foundation.tools.Logger2
import strings.StringDecoder
import java.io.File
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object ClickEventReporter {

    @JvmField
    var TYPE_ONE = 1

    @JvmField
    var TYPE_TWO = 2

    @JvmField
    var TYPE_THREE = 3

    @JvmField
    var MAX_PAYLOAD_SIZE = 1500

    /**
     * Reports the click event for tp offers and returns whether the campaign's fac value is set.
     */
    @JvmStatic
    fun reportOfferEvent(campaign: CampaignEx?, url: String?, clickType: Int): Boolean {
        // Only a campaign whose tp-offer value equals 1 is reported; a null campaign or any other
        // value returns false and sends nothing.
        if (campaign == null || campaign.getTpOffer() != 1) {
            return false
        }
        // The result reflects only fac, not whether sending worked; with fac 0 the call returns
        // false even though a report is still sent.
        val facHandled = campaign.getFac() != 0
        buildAndSendReport(campaign, url, clickType)
        return facHandled
    }

    private fun buildAndSendReport(campaign: CampaignEx?, originUrl: String?, clickType: Int) {
        try {
            // With no SDK context nothing is sent, since the network type lookup needs it.
            val context = SdkController.getInstance().getContext() ?: return
            if (campaign == null) return

            // For file URLs, the file content is reported instead of the URL when the file exists
            val resolvedUrl = if (URLUtil.isFileUrl(originUrl)) {
                val firstPart = m_2.b(115, byteArrayOf())
                val secondPart = m_2.b(114, byteArrayOf())
                val thirdPart = StringDecoder.a(71, byteArrayOf())
                // Each of the three strings is removed wherever it occurs, not only as a prefix,
                // to turn the URL into a local path.
                val cleanPath = originUrl!!
                    .replace(firstPart, "")
                    .replace(secondPart, "")
                    .replace(thirdPart, "")
                val file = File(cleanPath)
                // A missing file keeps the original URL in the payload.
                if (file.exists()) FileUtils2.readFile(file) else originUrl
            } else {
                originUrl
            }

            val payload = JSONObject()

            payload.put(m_2.b(64, byteArrayOf()),  StringDecoder.a(60, byteArrayOf()))
            payload.put(m_2.b(157, byteArrayOf()), clickType)
            payload.put(StringDecoder.a(60, byteArrayOf()), resolvedUrl)
            payload.put(StringDecoder.a(144, byteArrayOf()), DeviceUtils.getNetworkType(context))
            payload.put(StringDecoder.a(44, byteArrayOf()),  campaign.getCampaignUnitId())
            payload.put(StringDecoder.a(49, byteArrayOf()),  campaign.getRequestId())
            payload.put(m_2.b(236, byteArrayOf()), campaign.getRequestIdNotice())
            payload.put(m_2.b(70, byteArrayOf()),  campaign.getId())
            // Non-bid campaigns omit this key entirely instead of sending 0.
            if (campaign.isBidCampaign()) {
                payload.put(StringDecoder.a(251, byteArrayOf()), 1)
            }
            // clickType 3 maps to 2; every other type, including 1 and 2, maps to 1.
            payload.put(StringDecoder.a(221, byteArrayOf()),
                if (clickType == 3) 2 else 1)
            payload.put(StringDecoder.a(127, byteArrayOf()), campaign.getFac())

            MetricsManager.getInstance().reportJson(payload)
        } catch (t: Throwable) {
            // Any Throwable from decoding, file reading, JSON or reporting ends here, so
            // reportOfferEvent still returns normally.
            Logger2.log(m_2.b(11, byteArrayOf()), t.message)
        }
    }
}
