/*
 * Evaluates a command made of a fixed leading text and one string. The string is appended after
 * that text as is, then the whole text is finished.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import decoder.StringDecoder
import appender.StringBuilderAppender

internal class EvalPrefixedString(private val value: String) : Runnable {

    override fun run() {
        val builder = StringBuilder()
            .append(StringDecoder.decode(185, byteArrayOf())).append(value)
        CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(206, byteArrayOf(), builder))
    }

}
