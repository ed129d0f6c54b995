/*
 * Turns one boolean into a script command and evaluates it through the Cocos JavaScript bridge.
 * run maps the flag to an int, then appends that int and a Base64-encoded key to one builder. It
 * finishes that builder, joins the result after a prefix, finishes the joined text, and passes it
 * to evalString. It keeps no state between calls, so each run builds a fresh command.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedBoolean(
    private val jsonObject: Boolean
) : Runnable {

    override fun run() {
        // the script side expects 0 for true and 1 for false
        val value = if (jsonObject) 0 else 1
        val keyEncoded = Base64.encode(m_2.b(115, byteArrayOf()).toByteArray())
        val prefix = StringDecoder.decode(39, byteArrayOf())
        val builder = StringBuilder()
        // The int goes in before the encoded key, so the command always lists the flag first.
        StringBuilderAppender.appendWithInt(87, byteArrayOf(), builder, value)
        StringBuilderAppender.appendWithString(93, byteArrayOf(), builder, keyEncoded)
        // The builder is finished before the join, so the prefix comes ahead of the flag and key
        // and not after them.
        val commandBuilder = StringMatcher.join(prefix, ValueFormatter.appendAndBuild(191, byteArrayOf(), builder))
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(212, byteArrayOf(), commandBuilder))
    }

}
