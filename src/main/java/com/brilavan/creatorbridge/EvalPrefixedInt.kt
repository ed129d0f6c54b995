/*
 * Evaluates a command made of a fixed text followed by one int in decimal form.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter

internal class EvalPrefixedInt(
    private val one: Int
) : Runnable {

    override fun run() {
        val builder = StringBuilder()
            .append(m_2.b(68, byteArrayOf())).append(one)
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(96, byteArrayOf(), builder))
    }

}
