/*
 * When run, evaluates a script through the Cocos2d-x JavaScript bridge. The script is a fixed
 * leading string from m_2.b followed by the stored integer in decimal, finalized by
 * StringBuilderAppender.
 */
package com.brilavan.creatorbridge

import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

internal class EvalAppendedInt(
    private val number: Int
) : Runnable {
    override fun run() {
        val builder = StringBuilder()
            .append(m_2.b(228, byteArrayOf()))
            .append(number)
        Cocos2dxJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(29, byteArrayOf(), builder))
    }
}
