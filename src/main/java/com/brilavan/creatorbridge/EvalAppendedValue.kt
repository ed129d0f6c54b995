/*
 * When run, puts a decoded leading string before the stored text and finalizes the builder with
 * ValueFormatter.appendAndBuild. It then hands the returned string to the bridge as JavaScript.
 */
package com.brilavan.creatorbridge

import strings.StringDecoder
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import values.ValueFormatter

internal class EvalAppendedValue(
    private val text: String
) : Runnable {
    override fun run() {
        val builder = StringBuilder()
            .append(StringDecoder.decode(176, byteArrayOf())).append(text)
        Cocos2dxJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(22, byteArrayOf(), builder))
    }
}
