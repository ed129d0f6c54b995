/*
 * Receives the VIVO channel source result and always stores it in MMKV, even when it is null or
 * empty. An empty result finishes the manager's listener at once. Any other result starts a
 * VivoConfigFetchTask through TaskManager.
 */
package com.brilavan.track.keybehaviors.manager

import android.text.TextUtils
import com.brilavan.core.common.router.listener.channel.ChannelSourceListener
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import debuglog.DebugLogger
import decoding.StringDecoder
import kotlin.jvm.internal.m_2

internal class VivoChannelSourceListener(
    private val manager: VivoSubPkgManager
) : ChannelSourceListener {

    override fun onResult(result: String?) {
        MMKVUtils.putString(m_2.b(206, byteArrayOf()), result)
        val builder = StringBuilder()
        LogUtil.d(
            StringDecoder.decode(120, byteArrayOf()),
            DebugLogger.formatMessage(52, byteArrayOf(), builder, result)
        )

        if (TextUtils.isEmpty(result)) {
            // This does nothing when no listener has been set.
            manager.channelResultListener?.onFinish()
        } else {
            // result!! cannot throw here, since isEmpty returned false for it.
            TaskManager.getInstance().runProxy(
                VivoConfigFetchTask(manager, result!!)
            )
        }
    }
}
