/*
 * When run, converts enabled into an inverted 0/1 flag and hands it, followed by the Base64 form
 * of text, to the builder. It adds a decoded prefix with startBuilder and evaluates the finalized
 * script via the Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class PostFlagAndEncodedText(
    private val enabled: Boolean,
    private val text: String
) : Runnable {
    override fun run() {
        // For example, enabled false yields 1 and enabled true yields 0.
        val flag = if (!enabled) 1 else 0
        val encoded = Base64.encode(text.toByteArray())
        val prefix = m_2.b(157, byteArrayOf())
        val builder = StringBuilder()
        ValueFormatter.appendNumber(137, byteArrayOf(-82), builder, flag)
        ValueFormatter.appendValue(90, byteArrayOf(), builder, encoded)
        // The inner builder is finalized by StringBuilderAppender and the prefixed script by
        // ValueFormatter.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(80, byteArrayOf(119), builder))
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(154, byteArrayOf(), script))
    }
}
