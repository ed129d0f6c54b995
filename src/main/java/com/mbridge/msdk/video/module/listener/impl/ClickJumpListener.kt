/*
 * Handles module event 106 by building an intent from the campaign's click URL, with a click
 * position appended, and starting it from the host activity, which is then finished. The base
 * class logs every event first.
 */
package com.mbridge.msdk.video.module.listener.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.mbridge.msdk.click.ClickUrlUtil
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2
import textdecode.TextDecoder

class ClickJumpListener(
    private val activity: Activity?,
    private val campaign: CampaignEx?,
) : DefaultEventListener() {

    override fun onEvent(event: Int, data: Any?) {
        super.onEvent(event, data)
        if (event == 106) {
            val act = activity
            // Both the activity and the campaign are required; if either is null the event is
            // ignored and the activity stays open.
            if (act != null && campaign != null) {
                try {
                    val intent = Intent()
                    intent.action = m_2.b(217, byteArrayOf())
                    val url = ClickUrlUtil.appendClickPosition(
                        campaign.clickURL,
                        TextDecoder.decode(9, byteArrayOf()),
                        TextDecoder.decode(158, byteArrayOf())
                    )
                    if (!TextUtils.isEmpty(url)) {
                        intent.data = Uri.parse(url)
                        act.startActivity(intent)
                    }
                } catch (th: Throwable) {
                    Logger2.logThrowable(m_2.b(74, byteArrayOf()), th.message, th)
                }
                // This runs after the try block, so the activity finishes whether the launch
                // succeeded, was skipped for an empty URL, or threw.
                act.finish()
            }
        }
    }
}
