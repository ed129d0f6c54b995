/*
 * Assembles a script from a lead, the number, a separator, the tail and Base64 text, in that
 * order. It wraps the script with a decoded prefix through startBuilder and evaluates it via the
 * Cocos2d-x bridge when run.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class PostEncodedIntMessageAlt(
    private val text: String,
    private val number: Int,
    private val tail: String
) : Runnable {
    override fun run() {
        // The Base64 step covers text only; tail and number are written into the builder
        // unchanged.
        val encoded = Base64.encode(text.toByteArray())
        val prefix = StringDecoder.decode(37, byteArrayOf())
        val builder = StringBuilder()
        builder.append(m_2.b(40, byteArrayOf(15)))
        builder.append(number)
        builder.append(StringDecoder.decode(169, byteArrayOf()))
        builder.append(tail)
        ValueFormatter.appendValue(39, byteArrayOf(), builder, encoded)
        // The builder is finalized before startBuilder sees it, and the prefixed result is
        // finalized a second time before evalString.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(42, byteArrayOf(13), builder))
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(212, byteArrayOf(), script))
    }
}
