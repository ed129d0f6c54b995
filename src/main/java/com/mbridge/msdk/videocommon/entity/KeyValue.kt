/*
 * Holds a pair of strings read from one JSON object. fromJson builds it from the object and
 * returns null when it is given null or when reading the object throws.
 */
package com.mbridge.msdk.videocommon.entity

import kotlin.jvm.internal.m_2

import org.json.JSONObject

class KeyValue (private var key: String, private var value: String) {

    companion object {
        @JvmStatic
        fun fromJson(jsonObject: JSONObject?): KeyValue? {
            if (jsonObject != null) {
                return try {
                    val key = jsonObject.optString(e.a_2.a(46, byteArrayOf()))
                    // optString gives an empty string for a missing field, so a KeyValue is still
                    // built when both fields are absent.
                    val value = jsonObject.optString(m_2.b(27, byteArrayOf()))
                    KeyValue(key, value)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }
    }
}
