/*
 * Requests the active configuration for one app key and passes a successful response to
 * ActiveConfigUtils.activeDataHandle. It makes up to three attempts, each preceded by a
 * UmengNative event, and after every non-200 response it sends another event and waits two
 * seconds. ActiveConfigUtils.ryActivate is the fallback. It is called once, either when an
 * exception stops the loop or when all three attempts get non-200 responses.
 */
package com.brilavan.track.keybehaviors.utils

import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.jni.UmengNative
import kotlin.jvm.internal.m_2
import strings.StringDecoder

internal class ActiveConfigRequestTask(
    private val appKey: String,
    private val activeConfigUtils: ActiveConfigUtils,
) : Runnable {

    override fun run() {
        var t = 3

        while (t > 0) {
            try {
                UmengNative.event(StringDecoder.decode(103, byteArrayOf()))
                val str2Hv: String = ActiveConfigUtils.buildActiveConfigUrl(appKey, activeConfigUtils)

                val resp = HttpClientManager.getInstance().getDataByUrlsync(str2Hv)
                val iCode: Int = resp.code
                val bodAR: String? = resp.body

                LogUtil.d(
                    m_2.b(224, byteArrayOf()),
                    StringDecoder.decode(23, byteArrayOf()) +
                            appKey +
                            StringDecoder.decode(198, byteArrayOf()) +
                            str2Hv +
                            m_2.b(240, byteArrayOf()) +
                            iCode +
                            m_2.b(22, byteArrayOf()) +
                            bodAR
                )

                if (iCode == 200) {
                    UmengNative.event(m_2.b(115, byteArrayOf()))
                    activeConfigUtils.activeDataHandle(resp, appKey)
                    break
                } else {
                    UmengNative.event(StringDecoder.decode(41, byteArrayOf()))
                    t--
                    Thread.sleep(2000)
                }
            } catch (th: Throwable) {
                LogUtil.e(
                    StringDecoder.decode(201, byteArrayOf()),
                    appKey + StringDecoder.decode(230, byteArrayOf()) + th
                )
                activeConfigUtils.ryActivate(appKey)
                th.printStackTrace()
                break
            }
        }
        // t reaches 0 only after three non-200 responses. The exception path breaks with t above 0
        // and has already called ryActivate, so it is never called twice.
        if (t == 0) activeConfigUtils.ryActivate(appKey)
    }
}
