/*
 * Builds a script command from an int key, a string value and a second string, and evaluates it
 * through the Cocos bridge. The key and value are appended between fixed texts. originalStr is
 * appended last in Base64 form. The builder is finished, joined after a prefix, and finished again
 * before evaluation.
 */
package com.brilavan.creatorbridge

import com.cocos.lib.CocosJavascriptJavaBridge
import com.brilavan.core.common.utils.Base64
import decoder.StringDecoder
import formatter.ValueFormatter
import setting.StringMatcher

internal class EvalEncodedIntString(
    private val originalStr: String,
    private val strKey: Int,
    private val value: String
) : Runnable {

    override fun run() {
        val originalStrEncoded = Base64.encode(originalStr.toByteArray())
        val prefix = StringDecoder.decode(154, byteArrayOf())
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(2, byteArrayOf()))
        // The key is written as decimal text; for example, 12 becomes "12".
        builder.append(strKey)
        builder.append(StringDecoder.decode(106, byteArrayOf()))
        // value is appended exactly as given, while originalStr goes in Base64-encoded.
        builder.append(value)
        ValueFormatter.appendWithString(56, byteArrayOf(), builder, originalStrEncoded)
        // The prefix goes ahead of the builder's finished text.
        val commandBuilder = StringMatcher.join(prefix, ValueFormatter.appendAndBuild(229, byteArrayOf(), builder))
        CocosJavascriptJavaBridge.evalString(ValueFormatter.appendAndBuild(4, byteArrayOf(), commandBuilder))
    }

}
