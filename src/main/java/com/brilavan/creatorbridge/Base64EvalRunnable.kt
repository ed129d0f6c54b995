/*
 * Runnable that Base64-encodes its input string and hands a script built around that text to the
 * Cocos JavaScript bridge to evaluate.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import kotlin.jvm.internal.m_2
import valueformat.ValueFormatter
import setting.StringMatcher
import java.nio.charset.Charset

/**
 * Evaluates a script that carries the Base64 form of the input.
 */
internal class Base64EvalRunnable(private val input: String) : Runnable {

    override fun run() {
        // Input bytes use the platform default charset, so non-ASCII input may encode differently
        // across devices.
        val builder = StringMatcher.buildPair(
            m_2.b(47, byteArrayOf()),
            Base64.encode(input.toByteArray(Charset.defaultCharset()))
        )
        CocosJavascriptJavaBridge.evalString(ValueFormatter.formatValue(93, byteArrayOf(), builder))
    }

}
