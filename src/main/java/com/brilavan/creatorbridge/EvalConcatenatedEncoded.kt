/*
 * Builds one script from the stored text and tag in a single pass and evaluates it through the
 * Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import setting.StringMatcher

internal class EvalConcatenatedEncoded(
    private val text: String,
    private val tag: String
) : Runnable {
    override fun run() {
        // startBuilder gets one leading piece and one concatenated body. Its builder is finalized
        // by StringBuilderAppender.
        val builder = StringMatcher.startBuilder(
            m_2.b(141, byteArrayOf()),
            m_2.b(234, byteArrayOf()) + text + m_2.b(27, byteArrayOf())
                + Base64.encode(tag.toByteArray())
        )
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(216, byteArrayOf(), builder))
    }
}
