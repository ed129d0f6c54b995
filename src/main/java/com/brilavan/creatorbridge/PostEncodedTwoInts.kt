/*
 * When run, writes two integers, number and count, in decimal between decoded separators, then
 * passes the Base64 form of text to the builder. A decoded prefix is added through startBuilder
 * and the script is evaluated by the Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import format.StringBuilderAppender
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import setting.StringMatcher

internal class PostEncodedTwoInts(
    private val text: String,
    private val number: Int,
    private val count: Int
) : Runnable {
    override fun run() {
        val encoded = Base64.encode(text.toByteArray())
        val prefix = StringDecoder.decode(119, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(220, byteArrayOf()))
        // Appending the integers in decimal means negative values keep their minus sign, for
        // example -3 becomes "-3".
        builder.append(number)
        builder.append(StringDecoder.decode(147, byteArrayOf()))
        builder.append(count)
        StringBuilderAppender.appendValue(168, byteArrayOf(), builder, encoded)
        // Both finalization stages use StringBuilderAppender, each with its own arguments.
        val script = StringMatcher.startBuilder(prefix, StringBuilderAppender.appendAndBuild(162, byteArrayOf(-123), builder))
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(165, byteArrayOf(-116, -73), script))
    }
}
