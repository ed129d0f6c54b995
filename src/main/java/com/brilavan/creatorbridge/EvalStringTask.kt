package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

internal class EvalStringTask(private val value: String) : Runnable {
    override fun run() {
        val b64 = Base64.encode(this.value.toByteArray())
        Cocos2dxJavascriptJavaBridge.evalString(Q0.a_2.e(175, byteArrayOf(), StringBuilderAppender.concat(m_2.b(33, byteArrayOf()), b64)))
    }
}
