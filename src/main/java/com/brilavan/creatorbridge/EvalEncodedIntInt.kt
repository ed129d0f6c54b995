/*
 * Builds a script command from two ints and one string, and evaluates it through the Cocos bridge.
 * The two ints are written as decimal text between fixed separator texts. originalStr is
 * Base64-encoded and appended after them. The builder is finished, joined after a prefix, finished
 * again, and evaluated.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import appender.StringBuilderAppender
import setting.StringMatcher

internal class EvalEncodedIntInt(
    private val originalStr: String,
    private val strKey: Int,
    private val value: Int
) : Runnable {

    override fun run() {
        // The string is encoded; the two ints are not, because decimal digits need no encoding.
        val originalStrEncoded = Base64.encode(originalStr.toByteArray())
        val prefix = StringDecoder.decode(63, byteArrayOf())
        val builder = StringBuilder()
        builder.append(m_2.b(109, byteArrayOf()))
        // StringBuilder.append(Int) writes decimal text. For example, strKey 3 and value -7 put
        // "3", then the separator, then "-7" into the builder.
        builder.append(strKey)
        builder.append(m_2.b(51, byteArrayOf()))
        builder.append(value)
        StringBuilderAppender.appendWithString(87, byteArrayOf(), builder, originalStrEncoded)
        // The builder is finished before the join, so the prefix comes ahead of the int fields.
        val commandBuilder = StringMatcher.join(prefix, StringBuilderAppender.appendAndBuild(150, byteArrayOf(-79), builder))
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(226, byteArrayOf(), commandBuilder))
    }

}
