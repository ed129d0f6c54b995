/*
 * Fetches channel configuration over HTTP and passes the result to a VivoSubPkgManager. run makes
 * up to four attempts and waits two seconds after each non-200 response. A 200 response ends the
 * loop whether or not it had a body. A zero code in the JSON body sends its data string to
 * VivoSubPkgManager.handleChannelJson, and any other code reports that string as a TJManager
 * event. The manager's channelResultListener is notified at the end in every outcome, including
 * when all retries fail.
 */
package com.brilavan.track.keybehaviors.manager

import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.TJManager
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

/**
 * VIVO 渠道配置拉取任务
 */
internal class VivoConfigFetchTask(
    private val manager: VivoSubPkgManager,
    private val urlPath: String
) : Runnable {

    override fun run() {
        // Attempts left. Only non-200 responses decrement it, so four failed responses end the
        // loop with t at 0.
        var t = 4
        while (t > 0) {
            try {
                val host = Utils.getHostUrl(m_2.b(223, byteArrayOf()), m_2.b(176, byteArrayOf()))
                val url = "$host$urlPath"

                val resp = HttpClientManager.getInstance().getDataByUrlsync(url)
                LogUtil.d(m_2.b(189, byteArrayOf()), StringDecoder.decode(43, byteArrayOf()) + url)

                if (resp.code != 200) {
                    t--
                    Thread.sleep(2000)
                    LogUtil.d(m_2.b(159, byteArrayOf()), StringDecoder.decode(61, byteArrayOf()))
                    continue
                }

                val body = resp.body
                LogUtil.d(m_2.b(10, byteArrayOf()), StringDecoder.decode(0, byteArrayOf()) + body)

                if (body != null) {
                    val obj = JSONObject(body)
                    val code = obj.optInt(StringDecoder.decode(165, byteArrayOf()))
                    val data = obj.optString(StringDecoder.decode(68, byteArrayOf()))

                    // optInt yields 0 when the field is missing or not numeric, so a body without
                    // it takes the success branch.
                    if (code == 0) {
                        VivoSubPkgManager.handleChannelJson(manager, data)
                    } else {
                        val sm = TJManager.getInstance()
                        sm.event(
                            CoreManager.getInstance().context,
                            m_2.b(123, byteArrayOf()),
                            data
                        )
                    }
                }
                break

            } catch (e: Throwable) {
                // Any exception, including an interrupt during the sleep or a body that fails to
                // parse, stops retrying instead of counting as an attempt.
                e.printStackTrace()
                break
            }
        }
        manager.channelResultListener?.onFinish()
    }
}
