/*
 * Posts the whole build-and-evaluate step to the Cocos2d-x GL thread. There, a lead and the raw
 * tag start a builder, the Base64 form of text is handed to it, a prefix is added, and the
 * finalized script goes to evalString.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class RunOnGlEncodedTextAlt(
    private val text: String,
    private val tag: String
) : Runnable {
    override fun run() {
        // Because runOnGLThread queues the work, the caller's run returns before the script is
        // built or evaluated.
        Cocos2dxHelper.runOnGLThread(object : Runnable {
            override fun run() {
                val encoded = Base64.encode(text.toByteArray())
                val prefix = m_2.b(53, byteArrayOf())
                val builder = StringBuilder()
                builder.append(m_2.b(62, byteArrayOf()))
                builder.append(tag)
                StringBuilderAppender.appendValue(39, byteArrayOf(), builder, encoded)
                // ValueFormatter finalizes the inner builder and StringBuilderAppender finalizes
                // the prefixed script.
                val script = StringMatcher.startBuilder(prefix, ValueFormatter.appendAndBuild(99, byteArrayOf(), builder))
                Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(210, byteArrayOf(), script))
            }
        })
    }
}
