/*
 * When run, interleaves the three stored strings with decoded separators, in the order first,
 * second, third. It wraps the result with a decoded prefix and evaluates the script through the
 * Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class EvalThreeStrings(
    private val first: String,
    private val second: String,
    private val third: String
) : Runnable {
    override fun run() {
        val prefix = StringDecoder.decode(153, byteArrayOf())
        val builder = StringBuilder().append(m_2.b(63, byteArrayOf())).append(first)
            .append(m_2.b(3, byteArrayOf())).append(second)
            .append(StringDecoder.decode(236, byteArrayOf())).append(third)
        // Building happens in two stages: the inner builder is finalized first, then startBuilder
        // adds the prefix, and that result is finalized again before evalString.
        val script = StringMatcher.startBuilder(prefix, ValueFormatter.appendAndBuild(75, byteArrayOf(), builder))
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(18, byteArrayOf(), script))
    }
}
