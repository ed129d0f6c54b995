/*
 * Keeps a list of frequency records as a JSON array and writes the whole array, as one string,
 * through PreferenceUtils under a fixed key after each change. getInstance creates the single
 * instance lazily, and its init replaces the in-memory array with the stored one. add appends one
 * record built from a FrequencyInfo. incrementCount and removeExpired rebuild the array, while
 * getUnderLimitKeys only reads it. The array lives in the companion, so every call works on the
 * same shared state.
 */
package com.mbridge.msdk.foundation.db.middle

import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.FrequencyInfo
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.PreferenceUtils
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FrequencyDaoMiddle private constructor() {
    companion object {
        private var instance: FrequencyDaoMiddle? = null
        private val STORAGE_KEY = "FrequencyDaoMiddle"
        /**
         * This starts as an empty array, and its serialized form serves as the default when
         * nothing is stored yet.
         */
        private var records: JSONArray? = JSONArray()
        private val TAG = "FrequencyDaoMiddle"

        fun getInstance(): FrequencyDaoMiddle? {
            if (instance == null) {
                synchronized(FrequencyDaoMiddle::class.java) {
                    if (instance == null) {
                        instance = FrequencyDaoMiddle()
                    }
                }
            }
            return instance
        }
    }

    init {
        loadFromStorage()
    }

    private fun loadFromStorage() {
        try {
            // If the stored value is not a String, the cast throws, the error is logged, and the
            // current array is kept.
            val stored = PreferenceUtils.get(SdkController.getInstance().getContext(), STORAGE_KEY, records.toString()) as String?
            if (!TextUtils.isEmpty(stored)) {
                records = JSONArray(stored)
            }
        } catch (e: Exception) {
            Logger2.log(TAG, e.message)
        }
    }

    private fun saveToStorage() {
        try {
            records?.let {
                PreferenceUtils.put(SdkController.getInstance().getContext(), STORAGE_KEY, it.toString())
            }
        } catch (e: Exception) {
            Logger2.log(TAG, e.message)
        }
    }

    fun add(info: FrequencyInfo?) {
        info?.let {
            // If building the JSON fails, the record is silently dropped and nothing is saved.
            val json = buildRecordJson(it.getKey(), it.getLimit(), it.getCount(), it.getTimestamp(), it.getFrequency(), it.getTtl())
            json?.let { j ->
                if (records == null) {
                    records = JSONArray()
                }
                records?.put(j)
                saveToStorage()
            }
        }
    }

    /**
     * Every record whose key field equals key gets its count raised by one, for example 2 becomes
     * 3, with a missing count treated as 0. Elements that cannot be read as objects are logged and
     * left out of the rebuilt array.
     */
    fun incrementCount(key: String) {
        records?.let { arr ->
            val updated = JSONArray()
            for (i in 0 until arr.length()) {
                try {
                    val item = arr.getJSONObject(i)
                    item?.let {
                        if (it.optString(StringDecoder.decode(132, byteArrayOf()), "") == key) {
                            val count = it.optInt(m_2.b(103, byteArrayOf()), 0)
                            it.put(StringDecoder.decode(129, byteArrayOf()), count + 1)
                            updated.put(it)
                        } else {
                            updated.put(it)
                        }
                    }
                } catch (e: JSONException) {
                    Logger2.log(TAG, e.message)
                }
            }
            // If no element could be copied, the old array is kept rather than replaced by an
            // empty one. The save below runs either way.
            if (updated.length() > 0) {
                records = updated
            }
            saveToStorage()
        }
    }

    fun getUnderLimitKeys(): Array<String> {
        val result = ArrayList<String>()
        records?.let { arr ->
            for (i in 0 until arr.length()) {
                try {
                    val item = arr.getJSONObject(i)
                    item?.let {
                        // Both fields default to 0 when absent, so a record missing both fails 0 <
                        // 0 and is excluded. A record with count 3 and limit 5 is included.
                        val count = it.optInt(m_2.b(111, byteArrayOf()))
                        val limit = it.optInt(StringDecoder.decode(89, byteArrayOf()))
                        if (count < limit) {
                            result.add(it.optString(StringDecoder.decode(59, byteArrayOf())))
                        }
                    }
                } catch (e: JSONException) {
                    Logger2.log(TAG, e.message)
                }
            }
        }
        return result.toTypedArray()
    }

    fun removeExpired(currentTime: Long) {
        records?.let { arr ->
            val filtered = JSONArray()
            for (i in 0 until arr.length()) {
                try {
                    val item = arr.getJSONObject(i)
                    item?.let {
                        val lastTime = it.optLong(m_2.b(53, byteArrayOf()))
                        // A missing time reads as 0, so such records are dropped for any positive
                        // currentTime. Unlike incrementCount, an empty result does replace the
                        // array.
                        if (lastTime >= currentTime) {
                            filtered.put(it)
                        }
                    }
                } catch (e: JSONException) {
                    Logger2.log(TAG, e.message)
                }
            }
            records = filtered
        }
        saveToStorage()
    }

    /**
     * Any exception from building the object is logged and null is returned, which callers treat
     * as "do not store".
     */
    private fun buildRecordJson(key: String, limit: Int, count: Int, timestamp: Long, frequency: Int, TTL: Int): JSONObject? {
        var obj: JSONObject? = null
        try {
            obj = JSONObject().apply {
                put(m_2.b(54, byteArrayOf()), key)
                put(StringDecoder.decode(191, byteArrayOf()), limit)
                put(StringDecoder.decode(18, byteArrayOf()), count)
                put(StringDecoder.decode(25, byteArrayOf()), timestamp)
                put(m_2.b(192, byteArrayOf()), frequency)
                put(StringDecoder.decode(32, byteArrayOf()), TTL)
            }
        } catch (e: Exception) {
            Logger2.log(TAG, e.message)
        }
        return obj
    }
}
