/*
 * Evaluates a command made of a fixed leading text and one string, then finished and passed to
 * evalString.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import kotlin.jvm.internal.m_2
import appender.StringBuilderAppender

internal class EvalPrefixedStringWithKey(
    private val value: String
) : Runnable {

    override fun run() {
        val builder = StringBuilder()
            .append(m_2.b(199, byteArrayOf())).append(value)
        CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(97, byteArrayOf(67, 106), builder))
    }

}
