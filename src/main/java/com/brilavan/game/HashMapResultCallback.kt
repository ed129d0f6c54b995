/*
 * Converts a social result into a success flag plus JSON text for the GameManager callback.
 */
package com.brilavan.game

import android.text.TextUtils

import com.brilavan.social.SocialResult
import com.brilavan.social.SocialResultCallback

import decoding.StringDecoder

import java.util.HashMap

import kotlin.jvm.internal.m_2

import org.json.JSONObject

internal class HashMapResultCallback(private val back: GameManager.SocialCallBack?) : SocialResultCallback {

    override fun onResult(result: SocialResult?) {
        // With no callback nothing is reported, and a null result is reported as failure with an
        // empty string.
        if (back == null) return
        if (result == null) {
            back.onResult(false, "")
            return
        }
        val hashMap = HashMap<String, String>()
        result.getHashMap(hashMap)
        // The result's map is serialized through JSONObject, and one encoded substring is replaced
        // in the text before delivery.
        val resultJson = JSONObject(hashMap).toString().replace(m_2.b(59, byteArrayOf()), StringDecoder.decode(123, byteArrayOf()))
        // Success depends only on one encoded key holding a non-empty value, and the full JSON is
        // passed along either way.
        if (!TextUtils.isEmpty(hashMap[m_2.b(128, byteArrayOf())])) {
            back.onResult(true, resultJson)
        } else {
            back.onResult(false, resultJson)
        }
    }
}
