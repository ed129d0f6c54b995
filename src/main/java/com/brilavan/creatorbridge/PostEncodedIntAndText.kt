/*
 * When run, writes a decoded lead, the number in decimal, a separator and the tail into a builder,
 * then hands it the Base64 copy of text. It wraps the finalized builder with a decoded prefix and
 * evaluates the script via the Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class PostEncodedIntAndText(
    private val text: String,
    private val number: Int,
    private val tail: String
) : Runnable {
    override fun run() {
        // Text reaches the script only as Base64 of its UTF-8 bytes; number and tail are appended
        // as they are.
        val encoded = Base64.encode(text.toByteArray())
        val prefix = StringDecoder.decode(173, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(147, byteArrayOf()))
        builder.append(number)
        builder.append(m_2.b(160, byteArrayOf()))
        builder.append(tail)
        StringBuilderAppender.appendValue(6, byteArrayOf(), builder, encoded)
        // The finalization order matters: the inner builder is finalized before startBuilder adds
        // the prefix, then finalized once more.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(40, byteArrayOf(15), builder))
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(63, byteArrayOf(), script))
    }
}
