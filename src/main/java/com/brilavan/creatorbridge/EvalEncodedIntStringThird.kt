/*
 * Builds a script command from an int key, a string value and a Base64-encoded originalStr, then
 * evaluates it through CocosJavascriptJavaBridge. The fields are appended in a fixed order around
 * separator texts. The builder is then finished and joined after a prefix. The joined text is
 * finished a second time before evaluation, and each run starts from a new builder.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedIntStringThird(
    private val originalStr: String,
    private val strKey: Int,
    private val value: String
) : Runnable {

    override fun run() {
        val originalStrEncoded = Base64.encode(originalStr.toByteArray())
        val prefix = m_2.b(124, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(181, byteArrayOf()))
        // The key is written as decimal digits, for example 42 as "42".
        builder.append(strKey)
        builder.append(m_2.b(182, byteArrayOf()))
        // value is appended as is; only originalStr is Base64-encoded below.
        builder.append(value)
        StringBuilderAppender.appendWithString(131, byteArrayOf(), builder, originalStrEncoded)
        val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(169, byteArrayOf(-114), builder))
        // The final finishing step runs after the join, so it applies to the whole prefixed
        // command.
        CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(178, byteArrayOf(-101, -96), commandBuilder))
    }

}
