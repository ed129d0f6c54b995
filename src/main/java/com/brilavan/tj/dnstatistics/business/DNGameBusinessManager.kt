/*
 * Keeps game progress values and a list of keyed records in companion-level state, persists each
 * change to MMKV, and folds them into a summary event sent through DNLogicManager.
 * gameBusinessHandle routes incoming events. One event name sets the tracked value directly, and
 * two others go through handleEventData, which stores a typed value into one of three slots chosen
 * by a type field and upserts a record by key. gameBusinessInit restores all of this from MMKV;
 * without it a new process starts with empty values and a null record array. sendDurationEvent
 * reads the state, prunes records dated before the current day once per process, merges custom
 * pairs from DNDataUtils and sends the result.
 */
package com.brilavan.tj.dnstatistics.business

import android.text.TextUtils

import com.brilavan.core.common.utils.DNTimeUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.tj.dnstatistics.utils.DNDataUtils

import strings.StringDecoder

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 游戏业务数据类
 */
class DNGameBusinessManager private constructor() {

    companion object {
        // 单例
        private var instance: DNGameBusinessManager? = null
        /**
         * The state lives in the companion object, so it is shared across the process no matter
         * which instance is used. An empty string means unset and is skipped when the summary is
         * built.
         */
        private var trackedValue: String? = ""
        private var firstTypedValue: String? = ""
        private var secondTypedValue: String? = ""
        private var thirdTypedValue: String? = ""
        /**
         * Stays null until the first record event or a successful restore in gameBusinessInit.
         */
        private var recordArray: JSONArray? = null
        /**
         * Once set, pruning in sendDurationEvent is skipped on every later call in this process.
         */
        private var durationSent = false

        // 业务数据设置
        private fun handleEventData(eventParams: Map<String?, Any?>) {
            // Any failure, including a ClassCastException when a parameter is not a String, is
            // caught and printed. Updates made earlier in the same call stay applied and
            // persisted.
            try {
                if (eventParams.containsKey(m_2.b(96,byteArrayOf()))) {
                    trackedValue = eventParams[StringDecoder.decode(88,byteArrayOf())] as String?
                    putIfNotEmpty(StringDecoder.decode(165,byteArrayOf()), trackedValue)
                }
                if (eventParams.containsKey(StringDecoder.decode(251,byteArrayOf()))) {
                    // The type field picks which of the three slots receives the value. An
                    // unmatched or null type stores nothing, and TextUtils.equals treats two nulls
                    // as equal.
                    val valueType = eventParams[m_2.b(216,byteArrayOf())] as String?
                    val typedValue = eventParams[m_2.b(79,byteArrayOf())] as String?
                    if (TextUtils.equals(m_2.b(178,byteArrayOf()), valueType)) {
                        firstTypedValue = typedValue
                        putIfNotEmpty(m_2.b(171,byteArrayOf()), firstTypedValue)
                    } else if (TextUtils.equals(m_2.b(130,byteArrayOf()), valueType)) {
                        secondTypedValue = typedValue
                        putIfNotEmpty(StringDecoder.decode(194,byteArrayOf()), secondTypedValue)
                    } else if (TextUtils.equals(m_2.b(71,byteArrayOf()), valueType)) {
                        thirdTypedValue = typedValue
                        putIfNotEmpty(m_2.b(245,byteArrayOf()), thirdTypedValue)
                    }
                }
                // 更新或追加记录
                if (eventParams.containsKey(m_2.b(232,byteArrayOf()))) {
                    // Each extra defaults to an empty string when its key is absent. If the key is
                    // present with a null value, the field ends up missing from the record,
                    // because JSONObject.put removes a key given null.
                    val recordKey = eventParams[m_2.b(204,byteArrayOf())] as String?
                    var firstExtra: String? = ""
                    var secondExtra: String? = ""
                    var thirdExtra: String? = ""
                    if (eventParams.containsKey(StringDecoder.decode(48,byteArrayOf()))) {
                        firstExtra = eventParams[StringDecoder.decode(157,byteArrayOf())] as String?
                    }
                    if (eventParams.containsKey(StringDecoder.decode(71,byteArrayOf()))) {
                        secondExtra = eventParams[StringDecoder.decode(35,byteArrayOf())] as String?
                    }
                    if (eventParams.containsKey(StringDecoder.decode(245,byteArrayOf()))) {
                        thirdExtra = eventParams[StringDecoder.decode(27,byteArrayOf())] as String?
                    }
                    var found = false
                    // This is a linear search for a record whose key field matches. A match has
                    // its fields overwritten in place, so this path never adds a second record for
                    // a key it finds.
                    if (recordArray != null && recordArray!!.length() > 0) { //存在
                        for (index in 0 until recordArray!!.length()) {
                            val recordObject = recordArray!![index] as JSONObject
                            if (recordObject.has(m_2.b(107,byteArrayOf()))) {
                                if (TextUtils.equals(recordObject.getString(StringDecoder.decode(251,byteArrayOf())), recordKey)) {
                                    recordObject.put(m_2.b(22,byteArrayOf()), recordKey)
                                    recordObject.put(m_2.b(71,byteArrayOf()), firstExtra)
                                    recordObject.put(m_2.b(63,byteArrayOf()), secondExtra)
                                    recordObject.put(StringDecoder.decode(136,byteArrayOf()), thirdExtra)
                                    found = true
                                    break
                                }
                            }
                        }
                    } else {
                        // The array is created lazily, and an existing but empty array is reused.
                        if (recordArray == null) {
                            recordArray = JSONArray()
                        }
                    }
                    // When there is no match, or no records yet, a new record with the same four
                    // fields is appended.
                    if (!found) {
                        val newRecord = JSONObject()
                        newRecord.put(StringDecoder.decode(208,byteArrayOf()), recordKey)
                        newRecord.put(StringDecoder.decode(209,byteArrayOf()), firstExtra)
                        newRecord.put(m_2.b(173,byteArrayOf()), secondExtra)
                        newRecord.put(m_2.b(198,byteArrayOf()), thirdExtra)
                        recordArray!!.put(newRecord)
                    }
                    // The whole array is saved as its JSON text after every record event, and this
                    // is the text gameBusinessInit parses back.
                    putIfNotEmpty(StringDecoder.decode(47,byteArrayOf()), recordArray.toString())
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        /**
         * Null or empty values are never written. A later empty value therefore leaves the
         * persisted one in MMKV, while the in-memory field is still overwritten by the caller.
         */
        private fun putIfNotEmpty(key: String, value: String?) {
            if (!TextUtils.isEmpty(value)) {
                MMKVUtils.putString(key, value)
            }
        }

        /**
         * This is a lazily created singleton, built on the first call.
         */
        @JvmStatic
        fun getInstance(): DNGameBusinessManager {
            if (null == instance) {
                instance = DNGameBusinessManager()
            }
            return instance!!
        }
    }

    /**
     * The two checks are independent, and TextUtils.equals makes a null event match neither. The
     * first sets only the tracked value, and only when its parameter key is present.
     */
    fun gameBusinessHandle(event: String?, eventParams: Map<String?, Any?>) {
        if (TextUtils.equals(m_2.b(104,byteArrayOf()), event) && eventParams.containsKey(m_2.b(81,byteArrayOf()))) {
            trackedValue = eventParams[m_2.b(123,byteArrayOf())] as String?
            putIfNotEmpty(m_2.b(37,byteArrayOf()), trackedValue)
        }
        if (TextUtils.equals(StringDecoder.decode(230,byteArrayOf()), event) || TextUtils.equals(m_2.b(181,byteArrayOf()), event)) {
            handleEventData(eventParams)
        }
    }


    /**
     * 初始化方法，主要用于恢复之前保存的业务数据
     */
    fun gameBusinessInit() {
        // Each read has an empty-string default, so a missing entry resets its field to empty.
        trackedValue = MMKVUtils.getString(StringDecoder.decode(210,byteArrayOf()), "")
        firstTypedValue = MMKVUtils.getString(StringDecoder.decode(85,byteArrayOf()), "")
        secondTypedValue = MMKVUtils.getString(StringDecoder.decode(196,byteArrayOf()), "")
        thirdTypedValue = MMKVUtils.getString(m_2.b(223,byteArrayOf()), "")
        val cacheString = MMKVUtils.getString(StringDecoder.decode(253,byteArrayOf()), "")
        // An empty cache leaves recordArray as it was, which is null in a new process. Unparsable
        // text is only printed and also leaves it unchanged.
        if (cacheString.isNotEmpty()) {
            try {
                recordArray = JSONArray(cacheString)
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
        }
    }


    /**
     *  获取等级的KeyValue
     */
    fun getGameLevelDataMap(value: Int, firstText: String?, secondText: String?): HashMap<String, Any?> {
        // Builds a three-entry map that keeps value as an Int; nothing is stored or sent here.
        val levelData = HashMap<String, Any?>()
        levelData[m_2.b(26,byteArrayOf())] = value
        levelData[StringDecoder.decode(86,byteArrayOf())] = firstText
        levelData[m_2.b(159,byteArrayOf())] = secondText
        return levelData
    }

    /**
     * 发送汇总事件
     */
    fun sendDurationEvent(value: Int) {
        LogUtil.i(m_2.b(143,byteArrayOf()), StringDecoder.decode(208,byteArrayOf()))
        val attributes = HashMap<String, Any?>()
        // The value goes under the same decoded key as in getGameLevelDataMap, but as decimal
        // text, so 120 becomes "120".
        attributes[m_2.b(26,byteArrayOf())] = "$value"
        if (!TextUtils.isEmpty(trackedValue)) {
            attributes[StringDecoder.decode(126,byteArrayOf())] = trackedValue
        }
        if (!TextUtils.isEmpty(firstTypedValue)) {
            attributes[StringDecoder.decode(191,byteArrayOf())] = firstTypedValue
        }
        if (!TextUtils.isEmpty(secondTypedValue)) {
            attributes[StringDecoder.decode(49,byteArrayOf())] = secondTypedValue
        }
        if (!TextUtils.isEmpty(thirdTypedValue)) {
            attributes[StringDecoder.decode(80,byteArrayOf())] = thirdTypedValue
        }

        if (recordArray != null && recordArray!!.length() > 0) {
            //清理日期早于当天的记录
            if (DNTimeUtils.getInstance().date.time != 0L && !durationSent) {
                durationSent = true
                if (recordArray != null && recordArray!!.length() > 0) {
                    var index = 0
                    while (index < recordArray!!.length()) {
                        try {
                            val infoObj = recordArray!![index] as JSONObject
                            if (infoObj.has(m_2.b(40,byteArrayOf()))) {
                                val savedDate = infoObj.getString(m_2.b(60,byteArrayOf()))
                                // Both dates are split into three numeric parts and compared in
                                // order. For example, saved parts [3, 9, 9] against current [3,
                                // 10, 1] have equal first parts and 10 > 9 second, so the record
                                // is removed.
                                val savedArray = savedDate.split(m_2.b(219,byteArrayOf()).toRegex()).toTypedArray()
                                val dateStr = Date(DNTimeUtils.getInstance().date.time)
                                // SimpleDateFormat uses the device's default locale and time zone,
                                // so the current parts follow device settings.
                                val nowDate = SimpleDateFormat(m_2.b(163,byteArrayOf())).format(dateStr)
                                val nowArray =
                                    nowDate.split(StringDecoder.decode(240,byteArrayOf()).toRegex()).toTypedArray()
                                if (nowArray[0].toInt() > savedArray[0].toInt() ||
                                    (nowArray[0].toInt() == savedArray[0].toInt() && nowArray[1].toInt() > savedArray[1].toInt()) ||
                                    (nowArray[0].toInt() == savedArray[0].toInt() && nowArray[1].toInt() == savedArray[1].toInt() && nowArray[2].toInt() > savedArray[2].toInt())
                                ) {
                                    // After a removal, index is decremented so the following
                                    // increment revisits the same position, which now holds the
                                    // next record. Without this, the record right after each
                                    // removed one would be skipped.
                                    recordArray!!.remove(index)
                                    index--
                                }
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        index++
                    }
                }
            }
            // The records are attached only if some survive pruning.
            if (recordArray!!.length() > 0) {
                attributes[m_2.b(242,byteArrayOf())] = recordArray.toString()
            }
        }
        // Custom pairs are added last, so a custom key equal to a built-in key replaces that
        // value.
        val customMap = DNDataUtils.getInstance().gameCustomKVMap
        if (customMap != null && customMap.size > 0) {
            attributes.putAll(customMap)
            LogUtil.i(m_2.b(102,byteArrayOf()), StringDecoder.decode(78,byteArrayOf()) + customMap.size)
        }
        // All collected attributes are sent as one event, under a decoded name, through the
        // DNLogicManager singleton.
        DNLogicManager.getInstance().trackEvents(StringDecoder.decode(72,byteArrayOf()), attributes as MutableMap<String, Any>)
    }
}
