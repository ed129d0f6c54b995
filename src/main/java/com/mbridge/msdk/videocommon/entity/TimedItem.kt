/*
 * Describes an entry with a count, an interval and an optional KeyValue. fromJsonArray turns a
 * JSON array of objects into a list of these, one per element and in array order, and hands each
 * nested object to KeyValue.fromJson.
 */
package com.mbridge.msdk.videocommon.entity

import java.util.ArrayList

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONObject

class TimedItem(private var count: Int, private var interval: Int, private var keyValue: KeyValue?) {

    fun getCount(): Int {
        return count
    }

    fun getInterval(): Int {
        return interval
    }

    companion object {
        @JvmStatic
        fun fromJsonArray(jsonArray: JSONArray?): List<TimedItem>? {
            // A null or empty array yields null, not an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                return try {
                    val result = ArrayList<TimedItem>()
                    for (i in 0 until jsonArray.length()) {
                        // optJSONObject returns null for an element that is not an object, and the
                        // calls below then throw. The catch then drops the whole list and returns
                        // null.
                        val jsonObject = jsonArray.optJSONObject(i)
                        // optInt gives 0 for a missing field, so an entry without a count or an
                        // interval still gets added.
                        val count = jsonObject.optInt(m_2.b(100, byteArrayOf()))
                        val interval = jsonObject.optInt(e.a_2.a(192, byteArrayOf()))
                        val keyValueJson: JSONObject? = jsonObject.optJSONObject(m_2.b(80, byteArrayOf()))
                        val keyValue = if(keyValueJson != null) KeyValue.fromJson(keyValueJson) else null
                        val timedItem = TimedItem(count, interval, keyValue)
                        result.add(timedItem)
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }
    }
}
