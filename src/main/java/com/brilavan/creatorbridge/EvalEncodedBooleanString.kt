/*
 * Sends a boolean flag and a caller-supplied string to the script side as one evaluated command.
 * The flag becomes 0 or 1 and is appended first. eventValue is Base64-encoded before it is
 * appended. The finished builder is joined after a prefix, finished once more, and passed to
 * CocosJavascriptJavaBridge.evalString on whatever thread calls run.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedBooleanString(
    private val jsonObject: Boolean,
    private val eventValue: String
) : Runnable {

    override fun run() {
        // the script side expects 0 for true and 1 for false
        val value = if (jsonObject) 0 else 1
        // Only eventValue is encoded, using the platform default charset from toByteArray. An
        // empty eventValue encodes to an empty string.
        val resultEncoded = Base64.encode(eventValue.toByteArray())
        val prefix = m_2.b(31, byteArrayOf())
        val builder = StringBuilder()
        StringBuilderAppender.appendWithInt(68, byteArrayOf(), builder, value)
        ValueFormatter.appendWithString(210, byteArrayOf(), builder, resultEncoded)
        // The prefix goes first and the builder's finished contents come after it. The joined text
        // is then finished again before it is evaluated.
        val commandBuilder = StringMatcher.join(prefix, ValueFormatter.appendAndBuild(46, byteArrayOf(), builder))
        CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(122, byteArrayOf(83, 104), commandBuilder))
    }

}
