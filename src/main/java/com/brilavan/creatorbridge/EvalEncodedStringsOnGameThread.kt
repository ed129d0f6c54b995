/*
 * Builds a command from two strings and evaluates it on the Cocos game thread. run only posts a
 * block to CocosHelper.runOnGameThread. That block appends strKey after an opening text, appends
 * the Base64 form of originalStr, joins the finished builder after a prefix, and passes the
 * finished result to evalString. Because the fields are vals, the posted block uses the
 * constructor values, even though it runs later than run returns.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosHelper
import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedStringsOnGameThread(
    private val originalStr: String,
    private val strKey: String
) : Runnable {

    override fun run() {
        // script evaluation has to happen on the engine's game thread
        CocosHelper.runOnGameThread {
            // Encoding happens inside the posted block, so the encoding work is done on the game
            // thread as well.
            val originalStrEncoded = Base64.encode(originalStr.toByteArray())
            val prefix = StringDecoder.decode(137, byteArrayOf())
            val builder = StringBuilder()
            builder.append(m_2.b(180, byteArrayOf(-109)))
            // strKey goes in raw, while originalStr is added encoded.
            builder.append(strKey)
            StringBuilderAppender.appendWithString(203, byteArrayOf(), builder, originalStrEncoded)
            // The prefix is joined in front of the finished builder text.
            val commandBuilder = StringMatcher.join(prefix, ValueFormatter.appendAndBuild(223, byteArrayOf(), builder))
            CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(119, byteArrayOf(94, 101), commandBuilder))
        }
    }

}
