/*
 * When run, turns the boolean into a 0/1 flag and pairs it with a Base64 payload. It wraps the
 * result with a decoded prefix and evaluates the script through the Cocos2d-x bridge.
 */
package com.brilavan.creatorbridge

import com.brilavan.core.common.utils.Base64
import strings.StringDecoder
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter
import setting.StringMatcher

internal class PostFlagAndEncoded(
    private val enabled: Boolean
) : Runnable {
    override fun run() {
        // The flag is inverted: enabled true gives 0 and false gives 1.
        val flag = if (!enabled) 1 else 0
        // The payload comes from a fixed decoded string rather than from any constructor argument,
        // so it is the same on every run.
        val encoded = Base64.encode(StringDecoder.decode(83, byteArrayOf()).toByteArray())
        val prefix = StringDecoder.decode(137, byteArrayOf())
        val builder = StringBuilder()
        ValueFormatter.appendNumber(124, byteArrayOf(91), builder, flag)
        ValueFormatter.appendValue(160, byteArrayOf(), builder, encoded)
        // ValueFormatter finalizes both the inner builder and the prefixed script.
        val script = StringMatcher.startBuilder(prefix, ValueFormatter.appendAndBuild(58, byteArrayOf(), builder))
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(251, byteArrayOf(), script))
    }
}
