/*
 * Builds and evaluates one more int-key command through the Cocos bridge. An opening text, the
 * decimal strKey, a separator and the raw value go into a builder, followed by the Base64 form of
 * originalStr. That text is finished, placed after a prefix and finished again, and the result is
 * passed to evalString. The order of the appends fixes the field order of the command.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedIntStringFourth(
    private val originalStr: String,
    private val strKey: Int,
    private val value: String
) : Runnable {

    override fun run() {
        val originalStrEncoded = Base64.encode(originalStr.toByteArray())
        val prefix = StringDecoder.decode(225, byteArrayOf())
        val builder = StringBuilder()
        builder.append(m_2.b(4, byteArrayOf(35)))
        // For example, strKey 5 and value "ok" add "5", the separator and "ok", in that order.
        builder.append(strKey)
        builder.append(StringDecoder.decode(111, byteArrayOf()))
        builder.append(value)
        // originalStr is encoded here; an empty string adds an empty encoding.
        StringBuilderAppender.appendWithString(194, byteArrayOf(), builder, originalStrEncoded)
        // The prefix is joined in front of the finished builder text.
        val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(50, byteArrayOf(21), builder))
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(148, byteArrayOf(), commandBuilder))
    }

}
