/*
 * Queues a task on the Cocos2d-x GL thread. That task writes a lead, the tag, a separator and the
 * extra string into a builder, then hands it the Base64 form of text. It wraps the result with a
 * prefix via startBuilder and evaluates the finalized script.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class RunOnGlThreeStrings(
    private val text: String,
    private val tag: String,
    private val extra: String
) : Runnable {
    override fun run() {
        // The outer run only posts the inner Runnable and returns. Everything below happens on the
        // GL thread, after this call.
        Cocos2dxHelper.runOnGLThread(object : Runnable {
            override fun run() {
                val encoded = Base64.encode(text.toByteArray())
                val prefix = m_2.b(32, byteArrayOf())
                val builder = StringBuilder()
                builder.append(m_2.b(208, byteArrayOf()))
                // The tag and extra are appended as they are, with the separator between them;
                // only text is Base64-encoded.
                builder.append(tag)
                builder.append(m_2.b(42, byteArrayOf()))
                builder.append(extra)
                ValueFormatter.appendValue(198, byteArrayOf(), builder, encoded)
                val script = StringMatcher.startBuilder(prefix, ValueFormatter.appendAndBuild(197, byteArrayOf(), builder))
                // The inner builder is finalized by ValueFormatter and the outer script by
                // StringBuilderAppender.
                Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(110, byteArrayOf(71, 124), script))
            }
        })
    }
}
