package com.brilavan.creatorbridge

import e.a_2
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

internal class EvalFormattedTask(private val first: String, private val second: String) : Runnable {
    override fun run() {
        Cocos2dxJavascriptJavaBridge.evalString(Q0.a_2.e(149, byteArrayOf(), StringBuilder().append(m_2.b(127, byteArrayOf())).append(this.first).append(a_2.a(198, byteArrayOf())).append(this.second)))
    }
}
