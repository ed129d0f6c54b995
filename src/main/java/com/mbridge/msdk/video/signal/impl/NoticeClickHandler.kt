/*
 * Routes a click on a campaign to a lazily created ClickHandler, then reports the click. Before
 * the click it reads a jump parameter from the campaign's notice URL to decide whether the
 * notice-jump click option is on. The handler, unit id and click options are inherited state, so
 * options set in one call stay on the shared handler for later clicks. A separate helper adds
 * collected device information to a caller's JSON object.
 */
package com.mbridge.msdk.video.signal.impl

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.tools.DeviceInfoCollector as SystemInfoCollector
import com.mbridge.msdk.video.module.report.VideoClickReporter
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

open class NoticeClickHandler : SignalEvents() {
    var enableNoticeJump = true
    /**
     * Creates the handler only on first use, from the SDK context and the inherited unit id; later
     * calls return the same instance.
     */
    private fun getClickManager(): ClickHandler {
        if (clickHandler == null) {
            clickHandler = ClickHandler(SdkController.getInstance().getContext(), unitId)
        }

        return clickHandler
    }

    fun putSystemInfo(json: JSONObject) {
        val collector = SystemInfoCollector(SdkController.getInstance().getContext())

        try {
            // A JSONException is rethrown unchecked, so a failed put reaches the caller instead of
            // being swallowed.
            json.put(m_2.b(112, byteArrayOf()), collector.collect())
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }

    }

    fun addExtraInfo(json: JSONObject?) {

    }

    /**
     * The context argument is not used; the SDK's own context is used for reporting.
     */
    fun handleNoticeClick(campaign: CampaignEx, context: Context?) {
        val noticeUrl = campaign.getNoticeUrl()
        var jump = false

        var jumpType: Int
        try {
            // Any failure while parsing falls back to 0, including a non-numeric value. Only 2
            // turns the jump on: a value of 2 gives true, while 1 or a missing parameter gives
            // false.
            val queryParameter = Uri.parse(noticeUrl).getQueryParameter(Constants.NOTICE_JUMP_PARAM)
            jumpType = (if (TextUtils.isEmpty(queryParameter)) 0 else queryParameter!!.toInt())
        } catch (e: Throwable) {
            jumpType = 0
        }

        if (jumpType == 2) {
            jump = true
        }

        clickOptions.setNoticeJump(jump)
        this.getClickManager().setClickOptions(clickOptions)
        this.getClickManager().handleClick(campaign)
        VideoClickReporter.clickOncePerCampaign(SdkController.getInstance().getContext(), campaign)
    }
}
