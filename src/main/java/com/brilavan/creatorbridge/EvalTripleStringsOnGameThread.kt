/*
 * Posts to the Cocos game thread a block that builds and evaluates a command from three strings.
 * commandFormat and strKey go in raw, each after a fixed text. originalStr is added in Base64
 * form. The builder is finished, joined after a prefix, and finished again before evaluation. run
 * returns right after posting, and the block reads only the constructor values.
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

internal class EvalTripleStringsOnGameThread(
    private val originalStr: String,
    private val commandFormat: String,
    private val strKey: String
) : Runnable {

    override fun run() {
        // script evaluation has to happen on the engine's game thread
        CocosHelper.runOnGameThread {
            val originalStrEncoded = Base64.encode(originalStr.toByteArray())
            val prefix = StringDecoder.decode(122, byteArrayOf())
            val builder = StringBuilder()
            builder.append(StringDecoder.decode(240, byteArrayOf()))
            // commandFormat is appended as plain text; it is not used as a format pattern here.
            builder.append(commandFormat)
            builder.append(m_2.b(173, byteArrayOf()))
            builder.append(strKey)
            // Only originalStr is encoded, and it is added after both raw fields.
            StringBuilderAppender.appendWithString(119, byteArrayOf(), builder, originalStrEncoded)
            // The prefix is joined in front of the finished builder text.
            val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(92, byteArrayOf(123), builder))
            CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(6, byteArrayOf(), commandBuilder))
        }
    }

}
