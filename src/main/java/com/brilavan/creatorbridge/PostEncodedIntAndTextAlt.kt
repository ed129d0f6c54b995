/*
 * Has the same shape as PostEncodedIntAndText: lead, number, separator, tail, and then Base64 text
 * go into one builder. The prefix is added by startBuilder and the script is evaluated through the
 * Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import setting.StringMatcher

internal class PostEncodedIntAndTextAlt(
    private val text: String,
    private val number: Int,
    private val tail: String
) : Runnable {
    override fun run() {
        // Only text is Base64-encoded, from its UTF-8 bytes.
        val encoded = Base64.encode(text.toByteArray())
        val prefix = StringDecoder.decode(50, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(251, byteArrayOf()))
        builder.append(number)
        builder.append(m_2.b(44, byteArrayOf()))
        builder.append(tail)
        StringBuilderAppender.appendValue(152, byteArrayOf(), builder, encoded)
        // StringBuilderAppender finalizes both stages here, the inner builder first and then the
        // prefixed script, each call with its own arguments.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(152, byteArrayOf(-65), builder))
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(57, byteArrayOf(16, 43), script))
    }
}
