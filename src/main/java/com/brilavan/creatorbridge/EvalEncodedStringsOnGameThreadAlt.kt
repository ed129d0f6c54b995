/*
 * Posts to the Cocos game thread a block that builds and evaluates a command made from two
 * strings. Inside the block, strKey follows an opening text and the Base64-encoded originalStr
 * comes after it. The builder is finished, joined after a prefix, and finished again before
 * CocosJavascriptJavaBridge.evalString runs. run itself returns right after posting, so callers
 * cannot see when evaluation happens.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosHelper
import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedStringsOnGameThreadAlt(
    private val originalStr: String,
    private val strKey: String
) : Runnable {

    override fun run() {
        // script evaluation has to happen on the engine's game thread
        CocosHelper.runOnGameThread {
            val originalStrEncoded = Base64.encode(originalStr.toByteArray())
            val prefix = StringDecoder.decode(33, byteArrayOf())
            val builder = StringBuilder()
            // The opening text is appended before strKey, so strKey always follows it.
            builder.append(StringDecoder.decode(52, byteArrayOf()))
            builder.append(strKey)
            // Only originalStr is encoded; an empty originalStr adds an empty encoding.
            StringBuilderAppender.appendWithString(113, byteArrayOf(), builder, originalStrEncoded)
            // The finished builder text goes after the prefix.
            val commandBuilder = StringMatcher.join(prefix, ValueFormatter.appendAndBuild(160, byteArrayOf(), builder))
            CocosJavascriptJavaBridge.evalString(StringBuilderAppender.appendAndBuild(15, byteArrayOf(), commandBuilder))
        }
    }

}
