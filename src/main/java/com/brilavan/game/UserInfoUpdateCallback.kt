/*
 * Chains two social steps. When the first result has return code 1, it asks SocialManager to
 * update the given user's info and reports that second result to the callback.
 */
package com.brilavan.game

import android.text.TextUtils

import com.brilavan.social.SocialManager
import com.brilavan.social.SocialResult
import com.brilavan.social.SocialResultCallback

import decoding.StringDecoder

import java.util.HashMap

internal class UserInfoUpdateCallback(
    private val uid: Int,
    private val back: GameManager.SocialCallBack?,
) : SocialResultCallback {

    override fun onResult(result: SocialResult?) {
        // Any other code, or a null result, fails at once with an empty string and skips the
        // update.
        if (result == null || result.getRetCode() != 1) {
            back?.onResult(false, "")
            return
        }
        SocialManager.getInstance().updateUserInfo(uid, object : SocialResultCallback {
            override fun onResult(result: SocialResult?) {
                // A null callback still lets the update run; only the report is dropped.
                val cb = back ?: return
                if (result == null) {
                    cb.onResult(false, "")
                    return
                }
                val hashMap = HashMap<String, String>()
                result.getHashMap(hashMap)
                if (!TextUtils.isEmpty(hashMap[StringDecoder.decode(86, byteArrayOf())])) {
                    // Success sends the map's toString form, such as {key=value}, rather than
                    // JSON, and failure sends an empty string.
                    cb.onResult(true, hashMap.toString())
                } else {
                    cb.onResult(false, "")
                }
            }
        })
    }
}
