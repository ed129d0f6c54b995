/*
 * Logs each module event as one message built from the event code, a decoded text and the data's
 * string form. Subclasses call super.onEvent first, so every event is logged before they handle
 * it.
 */
package com.mbridge.msdk.video.module.listener.impl

import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.module.listener.ModuleEventListener
import kotlin.jvm.internal.m_2
import textappend.IntAppendHelper
import textdecode.TextDecoder

/**
 * Base listener that logs every module event it receives.
 */
open class DefaultEventListener : ModuleEventListener {

    override fun onEvent(event: Int, data: Any?) {
        val builder = StringBuilder()
        IntAppendHelper.append(97, byteArrayOf(), builder, event)
        val msg = builder.append(TextDecoder.decode(131, byteArrayOf())).append(data).toString()
        Logger2.log(m_2.b(117, byteArrayOf()), msg)
    }

}
