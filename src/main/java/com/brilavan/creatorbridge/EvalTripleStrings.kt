/*
 * Evaluates a command that places three strings, unencoded, between fixed texts. The builder holds
 * the opening text, one, a separator, two, another separator and three. It is finished, joined
 * after a prefix, and finished again before evaluation.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalTripleStrings(
    private val one: String,
    private val two: String,
    private val three: String
) : Runnable {

    override fun run() {
        val prefix = m_2.b(70, byteArrayOf())
        // For example, "a", "b" and "c" appear in that order, each after its own fixed text.
        val builder = StringBuilder().append(m_2.b(15, byteArrayOf())).append(one)
            .append(m_2.b(48, byteArrayOf())).append(two)
            .append(StringDecoder.decode(11, byteArrayOf())).append(three)
        // The builder is finished before the join, so the prefix comes ahead of all three strings.
        val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(246, byteArrayOf(-47), builder))
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(141, byteArrayOf(), commandBuilder))
    }

}
