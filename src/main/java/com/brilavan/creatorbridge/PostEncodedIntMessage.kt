/*
 * When run, fills a builder with a leading string, the number in decimal, a decoded separator and
 * the tail, then gives it the Base64 form of text. It adds a prefix through startBuilder and
 * evaluates the finalized script with the Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class PostEncodedIntMessage(
    private val text: String,
    private val number: Int,
    private val tail: String
) : Runnable {
    override fun run() {
        // Text is encoded from its UTF-8 bytes before any building starts, so the encoded value is
        // ready for appendValue.
        val encoded = Base64.encode(text.toByteArray())
        val prefix = m_2.b(94, byteArrayOf())
        val builder = StringBuilder()
        builder.append(m_2.b(125, byteArrayOf()))
        builder.append(number)
        builder.append(StringDecoder.decode(86, byteArrayOf()))
        builder.append(tail)
        ValueFormatter.appendValue(75, byteArrayOf(), builder, encoded)
        // The inner builder is finalized by StringBuilderAppender, while the outer script is
        // finalized by ValueFormatter.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(185, byteArrayOf(-98), builder))
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(10, byteArrayOf(), script))
    }
}
