/*
 * Runnable that joins two strings between fixed script fragments and hands the result to the Cocos
 * JavaScript bridge to evaluate.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import StringDecoder.StringDecoder
import format.StringBuilderAppender

/**
 * Evaluates a script built from two values placed between decoded script fragments.
 */
internal class ConcatEvalRunnable(
    private val first: String,
    private val second: String
) : Runnable {

    override fun run() {
        // Pieces are appended in order (fragment, first, fragment, second), then the whole builder
        // goes through one final formatting step that yields the script.
        val js = StringBuilder()
            .append(StringDecoder.decode(76, byteArrayOf()))
            .append(first)
            .append(StringDecoder.decode(126, byteArrayOf()))
            .append(second)
            .let { StringBuilderAppender.formatBuilder(118, byteArrayOf(84, 125), it) }
        CocosJavascriptJavaBridge.evalString(js)
    }
}
