/*
 * Extends the video request parameters with one extra encoded JSON field, added only when the
 * settings lookup returns a value. The base class adds its device and system fields first; then a
 * JSON object is built, encoded with CodecUtils, and added under a single key. An exception here
 * is printed, and the fields already added stay in the request.
 */
package com.mbridge.msdk.video.module.request

import android.content.Context
import android.text.TextUtils

import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.setting.SettingManager2

import config.ConfigHelper

import kotlin.jvm.internal.m_2

import org.json.JSONObject

public open class VideoRequestExtraParams(context: Context?) : VideoRequestParams(context) {
    public override fun addExtraParams(source: String?, params: RequestParams) {
        super.addExtraParams(source, params)
        // The extra field depends on settings being present; when the lookup returns null, the
        // method ends after the base fields.
        if (ConfigHelper.settingsOf(SettingManager2.getInstance()) != null) {
            val init: JSONObject = JSONObject()
            try {
                // Encode the JSON payload and add it only when both it and the result are non-empty
                val str = init.toString()
                val toJsonEmpty: Boolean = TextUtils.isEmpty(str)
                if (toJsonEmpty) {
                    return
                }
                val str2 = init.toString()
                val encryptBase64URLSafeString: String? = CodecUtils.encode(str2)
                val isEmpty2: Boolean = TextUtils.isEmpty(encryptBase64URLSafeString)
                if (isEmpty2) {
                    return
                }
                val str3 = m_2.b(37, byteArrayOf())
                params.addParam(str3, encryptBase64URLSafeString)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
    
}
