/*
 * Has the same shape as the other int-key string commands, with its own prefix and separators. It
 * appends an int key, a raw string value and a Base64-encoded originalStr to one builder. It then
 * joins the finished builder after a prefix and evaluates the result with
 * CocosJavascriptJavaBridge.evalString. Each run is independent and rebuilds the whole command
 * from the constructor values.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedIntStringAlt(
    private val originalStr: String,
    private val strKey: Int,
    private val value: String
) : Runnable {

    override fun run() {
        val originalStrEncoded = Base64.encode(originalStr.toByteArray())
        val prefix = m_2.b(77, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(37, byteArrayOf()))
        // strKey goes in as decimal text. A negative key such as -4 appears as "-4".
        builder.append(strKey)
        builder.append(m_2.b(64, byteArrayOf()))
        // value is inserted unencoded; only originalStr passes through Base64.
        builder.append(value)
        ValueFormatter.appendWithString(213, byteArrayOf(), builder, originalStrEncoded)
        // The builder is finished before it is joined, so the prefix always comes first.
        val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(226, byteArrayOf(-59), builder))
        CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(91, byteArrayOf(), commandBuilder))
    }

}
