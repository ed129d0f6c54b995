/*
 * Holds a user id, level and age, and renders them either as a JSON string or as concatenated
 * text; both forms read the same mutable fields.
 */
package com.brilavan.game.bean

import strings.StringDecoder

import kotlin.jvm.internal.m_2

import org.json.JSONException
import org.json.JSONObject

class AccountLevel {
    var userId: String? = null
    var level: String? = null
    var age: Int = 0
    fun getInfoAsJsonStr(): String {
        val jsonObject = JSONObject()
        // A JSONException is swallowed, so the object built up to that point is still returned.
        try {
            jsonObject.put(m_2.b(3, byteArrayOf()), userId)
            jsonObject.put(m_2.b(115, byteArrayOf()), level)
            jsonObject.put(m_2.b(215, byteArrayOf()), age)
        } catch (e: JSONException) {
        }
        return jsonObject.toString()
    }

    override fun toString(): String {
        return m_2.b(102, byteArrayOf()) + userId + '\'' +
                StringDecoder.decode(190, byteArrayOf()) + level + '\'' +
                StringDecoder.decode(195, byteArrayOf()) + age + '}'
    }
}
