/*
 * Follows the same steps as EvalAppendedValue: a decoded lead, then the text. Here
 * StringBuilderAppender.appendAndBuild, called with its own arguments, finalizes the builder
 * before the result is evaluated as JavaScript.
 */
package com.brilavan.creatorbridge

import strings.StringDecoder
import format.StringBuilderAppender
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

internal class EvalAppendedValueAlt(
    private val text: String
) : Runnable {
    override fun run() {
        val builder = StringBuilder()
            .append(StringDecoder.decode(170, byteArrayOf())).append(text)
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(38, byteArrayOf(4, 45), builder))
    }
}
