/*
 * Routes playback module events for a campaign after the parent class has handled them. Click
 * events 105, 106 and 113 report the click once per campaign. Events 106 and 113 also open the
 * campaign's notice URL with the notice query key set. Events 109 and 110 update the notice URL
 * and report status 2 or 1. Event 111 reports status 1 without updating the URL, and event 122
 * reports a campaign event.
 */
package com.mbridge.msdk.video.module.listener.impl

import android.net.Uri
import android.text.TextUtils
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.click.retry.ClickRetryManager
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.video.module.listener.ModuleEventListener
import com.mbridge.msdk.video.module.report.VideoClickReporter
import com.mbridge.msdk.videocommon.download.DownloadTask
import com.mbridge.msdk.videocommon.entity.UnitConfig
import kotlin.jvm.internal.m_2
import textbuild.PrefixBuilder
import textdecode.TextDecoder
import textjoin.JoinHelper

class VideoPlaybackEventListener(
    campaign: CampaignEx?,
    downloader: DownloadTask?,
    unitConfig: UnitConfig?,
    placementId: String?,
    userId: String?,
    listener: ModuleEventListener?,
    playType: Int,
    dynamicMode: Boolean,
) : VideoCampaignListener(campaign, downloader, unitConfig, placementId, userId, listener, playType, dynamicMode) {

    override fun onEvent(event: Int, data: Any?) {
        super.onEvent(event, data)

        // The valid flag comes from the parent. When it is false there is no campaign selection
        // and no dispatch, although the parent has already processed the event.
        if (!valid) {
            return
        }

        try {
            val currentCampaign = campaign
            // For dynamic template code 5, the string form of the event data selects the campaign.
            // Null data throws here and is swallowed, which leaves the current campaign in place.
            if (currentCampaign != null && currentCampaign.dynamicTempCode == 5) {
                selectCampaignFromJson(data!!.toString())
            }
        } catch (e: Exception) {
            // ignored
        }

        when (event) {
            105, 106, 113 -> {
                VideoClickReporter.clickOncePerCampaign(SdkController.getInstance().getContext(), campaign)
                if (event != 105) {
                    // The non-null assertion throws out of onEvent, after the click report, if no
                    // campaign is set.
                    var noticeUrl = campaign!!.noticeUrl
                    if (!TextUtils.isEmpty(noticeUrl)) {
                        // Append the query key when missing, otherwise replace its current value.
                        if (!noticeUrl.contains(Constants.NOTICE_QUERY_KEY)) {
                            val builder = PrefixBuilder.start(noticeUrl)
                                .append(TextDecoder.decode(153, byteArrayOf()))
                                .append(Constants.NOTICE_QUERY_KEY)
                            noticeUrl = PrefixBuilder.finish(80, byteArrayOf(), builder)
                        } else {
                            // The current value is read so that the exact key-and-value text can
                            // be found and replaced in the raw URL string.
                            val queryParameter = Uri.parse(noticeUrl)
                                .getQueryParameter(Constants.NOTICE_QUERY_KEY)
                            val builder = StringBuilder().append(Constants.NOTICE_QUERY_KEY)
                            noticeUrl = noticeUrl.replace(
                                JoinHelper.join(56, byteArrayOf(), builder, queryParameter),
                                Constants.NOTICE_QUERY_KEY + m_2.b(128, byteArrayOf())
                            )
                        }
                    }
                    // The possibly rewritten notice URL is passed here, and an empty notice URL is
                    // passed unchanged.
                    ClickHandler.handleClick(
                        SdkController.getInstance().getContext(),
                        campaign,
                        placementId,
                        noticeUrl,
                        true,
                        false,
                        ClickRetryManager.TYPE_3
                    )
                }
            }
            109 -> {
                updateNoticeUrl(2)
                reportStatus(2)
            }
            110 -> {
                updateNoticeUrl(1)
                reportStatus(1)
            }
            111 -> {
                reportStatus(1)
            }
            122 -> {
                reportCampaignEvent()
            }
        }
    }

}
