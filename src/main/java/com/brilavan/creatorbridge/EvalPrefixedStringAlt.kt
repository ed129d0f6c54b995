/*
 * Evaluates a command made of a fixed leading text, one unencoded string, and a finishing step.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter

internal class EvalPrefixedStringAlt(
    private val value: String
) : Runnable {

    override fun run() {
        val builder = StringBuilder()
            .append(m_2.b(71, byteArrayOf())).append(value)
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(241, byteArrayOf(), builder))
    }

}
