/*
 * Packs a social result's return code and reason into a JSON object, logs it and hands the text to
 * the callback.
 */
package com.brilavan.game

import com.brilavan.core.common.utils.LogUtil
import com.brilavan.social.SocialResult
import com.brilavan.social.SocialResultCallback

import decoding.StringDecoder

import org.json.JSONException
import org.json.JSONObject

internal class RetCodeReasonCallback(private val back: GameManager.SocialCallBack?) : SocialResultCallback {

    override fun onResult(result: SocialResult?) {
        // A null callback or a null result ends silently, with no callback call at all.
        if (back == null || result == null) return
        val resultJson = JSONObject()
        try {
            // The return code is stored as a string, so code 1 becomes "1".
            resultJson.put(StringDecoder.decode(60, byteArrayOf()), "${result.getRetCode()}")
            resultJson.put(StringDecoder.decode(156, byteArrayOf()), result.getReason())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d(StringDecoder.decode(38, byteArrayOf()), StringDecoder.decode(157, byteArrayOf()) + resultJson.toString())
        // Success is always reported as true, so callers must read the return code inside the
        // JSON.
        back.onResult(true, resultJson.toString())
    }
}
