/*
 * Evaluates a command built from two strings through the Cocos bridge. The first string is
 * inserted raw, and the second is inserted in Base64 form.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import formatter.ValueFormatter
import setting.StringMatcher

internal class EvalJoinedStrings(
    private val one: String,
    private val two: String
) : Runnable {

    override fun run() {
        // The second argument is built with string concatenation: an opening text, one, a
        // separator, then the encoding of two. The whole concatenation is joined after the prefix
        // text.
        val commandBuilder = StringMatcher.join(
            StringDecoder.decode(14, byteArrayOf()),
            StringDecoder.decode(145, byteArrayOf()) + one +
                m_2.b(166, byteArrayOf(-123)) + Base64.encode(two.toByteArray())
        )
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(195, byteArrayOf(), commandBuilder))
    }

}
