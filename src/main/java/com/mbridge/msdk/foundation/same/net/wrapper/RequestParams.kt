/*
 * Collects string request parameters and class-valued parameters in insertion order and renders
 * them as a URL-encoded query string or as a JSON object. getParams exposes the string map itself,
 * so callers see and change the same contents. The companion holds process-wide settings that Java
 * reads and writes as plain static fields.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.text.TextUtils
import com.mbridge.msdk.foundation.same.net.model.ClassHolder
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.LinkedHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

class RequestParams {

    private val stringParams: MutableMap<String, String> = LinkedHashMap()
    private val modelParams: MutableMap<String, ClassHolder> = LinkedHashMap()

    /**
     * A null value is logged and dropped, and an empty or null key is dropped silently. A repeated
     * key replaces the earlier value but keeps its first position, as LinkedHashMap does.
     */
    fun addParam(key: String?, value: String?) {
        if (value == null) Logger2.error(TAG, m_2.b(37,byteArrayOf()))
        if (!TextUtils.isEmpty(key) && value != null) {
            stringParams[key!!] = value
        }
    }

    /**
     * Writes the string pairs first, then the class entries, whose value is a fixed prefix joined
     * to the held class's name. Each pair after the first gets a leading '&', since the builder is
     * empty only before the first. For example a=1 and b="x y" give "a=1&b=x+y". If encoding
     * fails, the text built so far is returned.
     */
    override fun toString(): String {
        val result = StringBuilder(STRING_BUILDER_CAPACITY)
        try {
            for ((key, value) in stringParams) {
                if (result.isNotEmpty()) {
                    result.append('&')
                }
                result.append(URLEncoder.encode(key, StringDecoder.decode(30,byteArrayOf())))
                result.append('=')
                result.append(URLEncoder.encode(value, StringDecoder.decode(184,byteArrayOf())))
            }
            for ((key, value) in modelParams) {
                if (result.isNotEmpty()) {
                    result.append('&')
                }
                result.append(URLEncoder.encode(key, m_2.b(69,byteArrayOf())))
                result.append('=')
                result.append(URLEncoder.encode(
                    StringDecoder.decode(241,byteArrayOf()) + value.getHeldClass().name,
                    StringDecoder.decode(114,byteArrayOf()))
                )
            }
        } catch (e: UnsupportedEncodingException) {
            Logger2.error(TAG, e.message)
        }
        return result.toString()
    }

    /**
     * Covers only the string map. Unlike toString, the key-value separator comes from a decoded
     * string, and any exception stops the loop and returns the partial text.
     */
    fun encodeParams(): String {
        val result = StringBuilder()
        try {
            for ((key, value) in stringParams) {
                if (result.isNotEmpty()) {
                    result.append('&')
                }
                result.append(URLEncoder.encode(key, StringDecoder.decode(105,byteArrayOf())))
                result.append(m_2.b(140,byteArrayOf()))
                result.append(URLEncoder.encode(value, m_2.b(84,byteArrayOf())))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result.toString()
    }

    /**
     * Keys and values are URL-encoded before they are stored, so the JSON holds encoded text; for
     * example the value "x y" is stored as "x+y". A failing entry ends the loop, and the object
     * built so far is returned.
     */
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        try {
            var encodedKey: String
            var encodedValue: String
            for ((key, value) in stringParams) {
                encodedKey = URLEncoder.encode(key, m_2.b(196,byteArrayOf()))
                encodedValue = URLEncoder.encode(value, StringDecoder.decode(230,byteArrayOf()))
                json.put(encodedKey, encodedValue)
            }
            for ((key, value) in modelParams) {
                val prefixed = StringDecoder.decode(136,byteArrayOf()) + value.getHeldClass().name
                encodedKey = URLEncoder.encode(key, m_2.b(186,byteArrayOf()))
                encodedValue = URLEncoder.encode(prefixed, StringDecoder.decode(126,byteArrayOf()))
                json.put(encodedKey, encodedValue)
            }

        } catch (e: JSONException) {
            Logger2.error(TAG, e.message)
        } catch (e: UnsupportedEncodingException) {
        }
        return json
    }

    fun getParams(): MutableMap<String, String> {
        return stringParams
    }

    /**
     * Removes the key from both maps, so one call clears it whichever kind of parameter it was.
     */
    fun removeParam(key: String?) {
        stringParams.remove(key)
        modelParams.remove(key)
    }

    companion object {
        private val TAG = m_2.b(66,byteArrayOf())
        private const val STRING_BUILDER_CAPACITY = 28
        @JvmField
        var userId = ""
        @JvmField
        var packageName = ""
        @JvmField
        var sdkVersion = ""
        @JvmField
        var appKey = ""
        @JvmField
        var appSecret = ""
        @JvmField
        var coppaFlag = "coppa"
        @JvmField
        var gdprConsent = ""
        @JvmField
        var sessionId = ""
    }
}
