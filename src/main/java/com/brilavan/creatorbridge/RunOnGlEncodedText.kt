/*
 * Defers the work to the Cocos2d-x GL thread. There, text is Base64-encoded, a decoded lead and
 * the raw tag go into a builder along with the encoded text, and the prefixed, finalized script is
 * evaluated.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class RunOnGlEncodedText(
    private val text: String,
    private val tag: String
) : Runnable {
    override fun run() {
        // The outer run only queues a Runnable with runOnGLThread and returns at once. Encoding,
        // building and evalString all happen later, on that thread.
        Cocos2dxHelper.runOnGLThread(object : Runnable {
            override fun run() {
                val encoded = Base64.encode(text.toByteArray())
                val prefix = StringDecoder.decode(38, byteArrayOf())
                val builder = StringBuilder()
                builder.append(StringDecoder.decode(33, byteArrayOf()))
                // The tag is appended unchanged, while text reaches the script only as Base64 of
                // its UTF-8 bytes.
                builder.append(tag)
                ValueFormatter.appendValue(223, byteArrayOf(), builder, encoded)
                val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(220, byteArrayOf(-5), builder))
                Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(171, byteArrayOf(-126, -71), script))
            }
        })
    }
}
