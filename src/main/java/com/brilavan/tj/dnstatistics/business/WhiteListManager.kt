/*
 * Keeps four in-memory lists of event names (a whitelist, two counted-event lists and a realtime
 * list) and fills them from a JSON config or from JSON arrays kept in MMKVUtils storage.
 * updateWhiteConfig checks isCanRequestServerWhiteConfig, then builds and encrypts a request on a
 * pool thread. httpsRequest posts it with retries, then unzips and decrypts the reply and hands it
 * to parseWhiteConfig, whose section parsers fill the lists and write values to storage.
 * parseCacheWhiteConfig fills the lists at startup. Callers query isWhiteList, isCountEvent and
 * containsRealtimeEventList, and trackCountEvent counts events and reports them at a threshold of
 * 30.
 */
package com.brilavan.tj.dnstatistics.business

import android.text.TextUtils
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.utils.AESUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import com.brilavan.tj.dnstatistics.utils.DNThreadPools
import stringcodec.StringDecoder
import bytecodec.ByteStringDecoder
import textbuilder.LabeledLongAppender
import textformat.LabeledValueAppender
import kotlin.jvm.internal.m_2
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

/**
 * Singleton with a private constructor, reached only through getInstance; the lists below are
 * written by the pool thread in httpsRequest and read by callers without any locking.
 */
class WhiteListManager private constructor() {
    /**
     * Replaced by whiteListNamesParse and initWhiteListCache; while it is empty, isWhiteList
     * returns false for every event.
     */
    private val whiteList: LinkedList<String> = LinkedList()
    /**
     * Names for which isCountEvent returns 1; it is checked before adCountEventList.
     */
    private val countEventList: ArrayList<String> = ArrayList()
    /**
     * Names for which isCountEvent returns 2, but only if the name is not also in countEventList.
     */
    private val adCountEventList: ArrayList<String> = ArrayList()
    /**
     * Names answered by containsRealtimeEventList; filled by parseRealtimeEventList or restored in
     * initWhiteListCache.
     */
    private val realtimeEventList: ArrayList<String> = ArrayList()

    companion object {
        // Created on the first getInstance call and returned on every later call.
        private var instance: WhiteListManager? = null

        @JvmStatic
        fun getInstance(): WhiteListManager {
            if (instance == null) {
                instance = WhiteListManager()
            }

            return instance!!
        }

        // Copies one string field of the config into storage. It catches its own errors, so a bad
        // field here does not stop the other section parsers in parseWhiteConfig.
        private fun parseTextConfig(jsonObject: JSONObject) {
            try {
                if (jsonObject.has(m_2.b(60, byteArrayOf()))) {
                    val textValue = jsonObject.getString(m_2.b(59, ByteStringDecoder.decode(byteArrayOf())))
                    // An empty value leaves whatever string was stored before in place.
                    if (!TextUtils.isEmpty(textValue)) {
                        MMKVUtils.putString(
                            m_2.b(238, byteArrayOf()),
                            textValue
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUtil.d(
                    m_2.b(64, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(106, byteArrayOf()) + e
                )
            }
        }

        // If the key is present, stores true under a flag key whatever the field holds; the value
        // that was read is only logged.
        private fun parseFlagConfig(jsonObject: JSONObject) {
            try {
                if (jsonObject.has(m_2.b(146, byteArrayOf()))) {
                    val flagValue = jsonObject.optString(m_2.b(70, ByteStringDecoder.decode(byteArrayOf())))
                    LogUtil.d(
                        m_2.b(180, ByteStringDecoder.decode(byteArrayOf())),
                        m_2.b(105, ByteStringDecoder.decode(byteArrayOf())) + flagValue
                    )
                    MMKVUtils.putBoolean(
                        m_2.b(234, byteArrayOf()),
                        true
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUtil.d(
                    m_2.b(190, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(210, ByteStringDecoder.decode(byteArrayOf())) + e
                )
            }
        }

        // optString yields an empty string for a missing or null field, and the empty check then
        // keeps the previously stored value.
        private fun parseIdentityConfig(jsonObject: JSONObject) {
            try {
                if (jsonObject.has(m_2.b(118, byteArrayOf()))) {
                    val value = jsonObject.optString(m_2.b(213, byteArrayOf()))
                    if (!TextUtils.isEmpty(value)) {
                        MMKVUtils.putString(
                            m_2.b(96, byteArrayOf()),
                            value
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                LogUtil.i(
                    m_2.b(240, ByteStringDecoder.decode(byteArrayOf())),
                    m_2.b(56, ByteStringDecoder.decode(byteArrayOf())) + e
                )
            }
        }
    }

    /**
     * Only a non-empty array replaces realtimeEventList; an empty array keeps the current names
     * but is still written to storage at the next step.
     */
    private fun parseRealtimeEventList(jsonObject: JSONObject) {
        try {
            if (jsonObject.has(m_2.b(168, byteArrayOf()))) {
                val jArray = jsonObject.optJSONArray(m_2.b(167, ByteStringDecoder.decode(byteArrayOf())))
                if (jArray != null && jArray.length() > 0) {
                    realtimeEventList.clear()
                    for (i in 0 until jArray.length()) {
                        realtimeEventList.add(jArray.getString(i))
                    }
                }
                // Stores the array as JSON text; any exception in this method is caught and logged
                // below.
                MMKVUtils.putString(
                    m_2.b(195, ByteStringDecoder.decode(byteArrayOf())),
                    jArray!!.toString()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.d(m_2.b(109, byteArrayOf()), m_2.b(212, byteArrayOf()) + e)
        }
    }

    /**
     * 白名单配置解析
     *
     * @param strJson 白名单的具体配置
     */
    private fun parseWhiteConfig(strJson: String) {
        // Only a failure to build the JSONObject (text that is not a JSON object) aborts every
        // section; each parser below has its own try/catch, so a failure in one does not skip the
        // ones after it.
        try {
            val jsonObject = JSONObject(strJson)
            parseIdentityConfig(jsonObject)
            whiteListNamesParse(jsonObject)
            countEventsParse(jsonObject)
            adCountEventsParse(jsonObject)
            cfgParse(jsonObject)
            parseRealtimeEventList(jsonObject)
            parseFlagConfig(jsonObject)
            parseTextConfig(jsonObject)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.d(
                m_2.b(33, ByteStringDecoder.decode(byteArrayOf())),
                m_2.b(60, ByteStringDecoder.decode(byteArrayOf())) + e
            )
        }
    }

    /**
     * Same pattern as parseRealtimeEventList, for adCountEventList: a non-empty array replaces the
     * list, and the array text is stored either way.
     */
    fun adCountEventsParse(jsonObject: JSONObject) {
        try {
            if (jsonObject.has(m_2.b(89, byteArrayOf()))) {
                val jEventsArray = jsonObject.optJSONArray(m_2.b(229, byteArrayOf()))
                if (jEventsArray != null && jEventsArray.length() > 0) {
                    adCountEventList.clear()
                    for (i in 0 until jEventsArray.length()) {
                        adCountEventList.add(jEventsArray.getString(i))
                    }
                }
                MMKVUtils.putString(
                    m_2.b(176, byteArrayOf()),
                    jEventsArray!!.toString()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Copies three ints and two strings from a nested object into storage. optInt gives 0 and
     * optString gives "" for missing fields, so a field absent from the object overwrites the
     * stored value with 0 or an empty string.
     */
    fun cfgParse(jsonObject: JSONObject) {
        try {
            if (jsonObject.has(StringDecoder.decode(21, byteArrayOf()))) {
                val jCfgArray = jsonObject.optJSONObject(StringDecoder.decode(119, byteArrayOf()))
                if (jCfgArray != null) {
                    val firstCfgInt = jCfgArray.optInt(StringDecoder.decode(90, byteArrayOf()))
                    MMKVUtils.putInt(
                        m_2.b(37, byteArrayOf()),
                        firstCfgInt
                    )

                    val secondCfgInt = jCfgArray.optInt(StringDecoder.decode(28, byteArrayOf()))
                    MMKVUtils.putInt(
                        StringDecoder.decode(150, byteArrayOf()),
                        secondCfgInt
                    )

                    val thirdCfgInt = jCfgArray.optInt(m_2.b(115, byteArrayOf()))
                    MMKVUtils.putInt(
                        m_2.b(156, byteArrayOf()),
                        thirdCfgInt
                    )

                    val firstCfgText = jCfgArray.optString(m_2.b(253, byteArrayOf()))
                    MMKVUtils.putString(
                        StringDecoder.decode(94, byteArrayOf()),
                        firstCfgText
                    )

                    val secondCfgText = jCfgArray.optString(m_2.b(208, byteArrayOf()))
                    MMKVUtils.putString(
                        StringDecoder.decode(189, byteArrayOf()),
                        secondCfgText
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(82, byteArrayOf()), StringDecoder.decode(76, byteArrayOf()) + e)
        }
    }

    /**
     * A null or empty name returns false without a lookup.
     */
    fun containsRealtimeEventList(event: String?): Boolean {
        if (!TextUtils.isEmpty(event) && realtimeEventList != null) {
            return realtimeEventList.contains(event)
        }
        return false
    }

    /**
     * Fills countEventList the same way adCountEventsParse fills adCountEventList.
     */
    fun countEventsParse(jsonObject: JSONObject) {
        try {
            if (jsonObject.has(m_2.b(234, byteArrayOf()))) {
                val jEventsArray = jsonObject.optJSONArray(m_2.b(25, byteArrayOf()))
                if (jEventsArray != null && jEventsArray.length() > 0) {
                    countEventList.clear()
                    for (i in 0 until jEventsArray.length()) {
                        countEventList.add(jEventsArray.getString(i))
                    }
                }
                MMKVUtils.putString(
                    StringDecoder.decode(56, byteArrayOf()),
                    jEventsArray!!.toString()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(110, byteArrayOf()), m_2.b(132, byteArrayOf()) + e)
        }
    }

    /**
     * Blocks the calling thread for up to six posts with sleeps in between, so it runs on the pool
     * thread started by updateWhiteConfig. An exception thrown by postByteDataSync is not caught
     * in this method; it leaves the loop and reaches the catch in updateWhiteConfig.
     */
    fun httpsRequest(url: String?, requestBody: ByteArray?) {
        var times = 6
        var retryTimes = 0
        while (times > 0) {
            val resMsg = HttpClientManager.getInstance().postByteDataSync(url, requestBody)
            // The response code is turned into a string and compared with an expected code string;
            // any other code counts as a failed attempt.
            if (StringDecoder.decode(166, byteArrayOf()) == "" + resMsg.code) {
                try {
                    val res = resMsg.byteBody
                    if (res != null) {
                        // Undoes the request encoding: unzips the body, AES-decrypts it with a
                        // fixed key string, and passes the JSON text to parseWhiteConfig. A null
                        // body means nothing is parsed.
                        val resData = DNDataUtils.unGZip(res)
                        val strJson =
                            AESUtils.decrypt(String(resData!!), StringDecoder.decode(26, byteArrayOf()))
                        LogUtil.d(
                            StringDecoder.decode(3, byteArrayOf()),
                            StringDecoder.decode(49, byteArrayOf()) + strJson
                        )
                        parseWhiteConfig(strJson)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogUtil.i(StringDecoder.decode(34, byteArrayOf()), m_2.b(148, byteArrayOf()) + e)
                }
                // The loop stops after the first response with the expected code, even if
                // unzipping, decrypting or parsing failed.
                break
            } else {
                // Worked trace for six failures: the sleeps are 60,000, 120,000, 240,000, 480,000
                // and 960,000 ms. After the sixth failure times reaches 0, so no sleep follows,
                // and the total wait is 31 minutes.
                times--
                if (times > 0) {
                    // Exponential backoff: 1, 2, 4, ... minutes
                    val reTryTime = 1 * 60 * 1000 * 2.0.pow(retryTimes++).toLong()
                    try {
                        LogUtil.i(
                            m_2.b(171, byteArrayOf()),
                            m_2.b(139, byteArrayOf()) + reTryTime / 1000 + m_2.b(233, byteArrayOf())
                        )
                        // If the sleep is interrupted, the exception is logged and the next
                        // attempt starts at once.
                        Thread.sleep(reTryTime)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        LogUtil.i(m_2.b(98, byteArrayOf()), m_2.b(7, byteArrayOf()) + e)
                    }
                }
            }
        }
    }

    /**
     * 初始化，从MMkv读取上次的白名单数据
     */
    fun initWhiteListCache() {
        // Restores the four lists from four stored JSON array strings. A list is replaced only
        // when its stored text is non-empty and parses to a non-empty array. All four reads share
        // one try, so stored text that is not a valid array stops the reads that follow it.
        try {
            // Default "" for a missing entry, which the empty check below turns into a skip.
            var content: String? =
                MMKVUtils.getString(
                    m_2.b(
                        165,
                        byteArrayOf(
                            -56, -91, -50, -72, -25, -112, -8, -111, -27, -128, -29,
                            -116, -30, -124, -19, -118, -43, -69, -38, -73, -46
                        )
                    ),
                    ""
                )
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(
                    StringDecoder.decode(133, byteArrayOf()),
                    StringDecoder.decode(146, byteArrayOf()) + content
                )
                val jsonArray = JSONArray(content)
                if (jsonArray != null && jsonArray.length() > 0) {
                    whiteList.clear()
                    for (i in 0 until jsonArray.length()) {
                        whiteList.add(jsonArray.getString(i))
                    }
                }
            }
            // Same restore step for countEventList.
            content =
                MMKVUtils.getString(StringDecoder.decode(168, byteArrayOf()), "")
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(
                    StringDecoder.decode(254, byteArrayOf()),
                    StringDecoder.decode(180, byteArrayOf()) + content
                )
                val jsonArray = JSONArray(content)
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        countEventList.clear()
                        for (i in 0 until jsonArray.length()) {
                            countEventList.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            // Same restore step for adCountEventList.
            content =
                MMKVUtils.getString(m_2.b(151, byteArrayOf()), "")
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(StringDecoder.decode(85, byteArrayOf()), m_2.b(7, byteArrayOf()) + content)
                val jsonArray = JSONArray(content)
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        adCountEventList.clear()
                        for (i in 0 until jsonArray.length()) {
                            adCountEventList.add(jsonArray.getString(i))
                        }
                    }
                }
            }
            // Same restore step for realtimeEventList.
            content =
                MMKVUtils.getString(m_2.b(202, byteArrayOf()), "")
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(
                    StringDecoder.decode(86, byteArrayOf()),
                    StringDecoder.decode(184, byteArrayOf()) + content
                )
                val jsonArray = JSONArray(content)
                if (jsonArray != null) {
                    if (jsonArray.length() > 0) {
                        realtimeEventList.clear()
                        for (i in 0 until jsonArray.length()) {
                            realtimeEventList.add(jsonArray.getString(i))
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(191, byteArrayOf()), m_2.b(11, byteArrayOf()) + e)
        }
    }

    /**
     * 是否请求服务器白名单配置的判断
     *
     * @return true：请求 false:不请求
     */
    val isCanRequestServerWhiteConfig: Boolean
        get() {
            // Returns false only when a stored last time is non-zero, lies within 6 hours
            // (21,600,000 ms) of now in either direction, and a stored flag is true. Any other
            // case stores the current time and returns true, so reading this property is itself a
            // write. Example: a gap of 18,000,000 ms (5 h) with the flag set gives false, and a
            // gap of 25,200,000 ms (7 h) gives true.
            val currentTime = System.currentTimeMillis()
            val lastTime =
                MMKVUtils.getLong(StringDecoder.decode(238, byteArrayOf()), 0)
            val requestFlag: Boolean =
                MMKVUtils.getBoolean(StringDecoder.decode(38, byteArrayOf()), false)
            val tag = StringDecoder.decode(59, byteArrayOf())
            // Builds the log line from the current time, the last time and the flag.
            val builder = StringBuilder()
            LabeledLongAppender.append(44, byteArrayOf(), builder, currentTime)
            LabeledValueAppender.append(158, byteArrayOf(), builder, lastTime)
            LogUtil.i(
                tag,
                builder.append(StringDecoder.decode(217, byteArrayOf())).append(requestFlag).toString()
            )
            // Math.abs means a stored time in the future, for example after the clock is set back,
            // also counts as recent.
            if (lastTime != 0L && Math.abs(currentTime - lastTime) <= 6 * 60 * 60 * 1000L && requestFlag) {
                return false
            }
            MMKVUtils.putLong(
                m_2.b(52, byteArrayOf()),
                currentTime
            )
            return true
        }

    /**
     * Returns 1 for countEventList, 2 for adCountEventList, and -1 otherwise, including for a null
     * or empty name. The lists are checked in that order, so a name in both lists gives 1.
     */
    fun isCountEvent(event: String?): Int {
        if (!TextUtils.isEmpty(event) && countEventList != null) {
            if (countEventList!!.contains(event)) {
                return 1
            }
            if (adCountEventList != null && adCountEventList.contains(event)) {
                return 2
            }
        }
        return -1
    }

    /**
     * Logs the list size on each call. An empty list gives false for every name. getString never
     * adds null entries, so a null event gives false as well.
     */
    fun isWhiteList(event: String?): Boolean {
        if (whiteList != null) {
            val size: Int = whiteList.size
            LogUtil.i(StringDecoder.decode(76, byteArrayOf()), StringDecoder.decode(20, byteArrayOf()) + size)
            return size > 0 && whiteList.contains(event)
        }
        return true
    }

    /**
     * 白名单配置的解析
     */
    fun parseCacheWhiteConfig() {
        // When a stored boolean is true, fills the lists from the stored arrays. Otherwise it
        // parses a JSON string supplied by DNDataUtils, which also writes every section back to
        // storage.
        val useCache =
            MMKVUtils.getBoolean(m_2.b(248, byteArrayOf()), false)
        if (useCache) {
            initWhiteListCache()
        } else {
            val configJson: String? =
                DNDataUtils.getInstance().getWhiteListJson(StringDecoder.decode(12, byteArrayOf()))
            if (!TextUtils.isEmpty(configJson)) {
                LogUtil.d(m_2.b(139, byteArrayOf()), StringDecoder.decode(94, byteArrayOf()) + configJson)
                parseWhiteConfig(configJson!!)
            }
        }
    }

    /**
     * Synchronized on this instance, so counter reads, threshold checks and resets from different
     * threads do not interleave.
     */
    @Synchronized
    fun trackCountEvent(
        flag: Int,
        eventName: String?,
        eventValues: Map<String, Any?>?
    ) {
        // Flag 1 counts per event name; any other flag needs a non-empty eventValues map and
        // counts per event name plus a suffix taken from that map.
        if (flag == 1) {
            DNDataUtils.getInstance()
                .increasing(StringDecoder.decode(254, byteArrayOf()) + eventName, 1)
            val countKey = m_2.b(226, byteArrayOf()) + eventName
            val value = MMKVUtils.getInt(countKey, 0)
            LogUtil.i(
                m_2.b(50, byteArrayOf()),
                StringDecoder.decode(222, byteArrayOf()) + eventName + m_2.b(246, byteArrayOf()) + value
            )
            // Example: a stored count of 29 is only logged, while 30 or more sends the count
            // through DNLogicManager and writes 0 under a key built from the event name.
            if (value >= 30) {
                val trackData: MutableMap<String, Any> = HashMap()
                trackData[StringDecoder.decode(115, byteArrayOf())] = value
                DNLogicManager.getInstance().trackEvents(m_2.b(224, byteArrayOf()) + eventName, trackData)
                MMKVUtils.putInt(StringDecoder.decode(21, byteArrayOf()) + eventName, 0)
            }
        } else if (eventValues != null && eventValues.size > 0) {
            // The map value must be a String or null, otherwise the cast throws. A null suffix is
            // appended as the text null, so event "x" gives keys ending in "xnull".
            val keySuffix = eventValues[m_2.b(23, byteArrayOf())] as String?
            DNDataUtils.getInstance()
                .increasing(m_2.b(218, byteArrayOf()) + eventName + keySuffix, 1)
            val key: String = StringDecoder.decode(57, byteArrayOf()) + eventName + keySuffix
            val value = MMKVUtils.getInt(key, 0)
            LogUtil.i(
                m_2.b(42, byteArrayOf()),
                m_2.b(174, byteArrayOf()) + eventName + m_2.b(127, byteArrayOf()) + value
            )
            if (value >= 30) {
                val trackData: MutableMap<String, Any?> = HashMap()
                trackData[StringDecoder.decode(23, byteArrayOf())] = value
                trackData[m_2.b(39, byteArrayOf())] = keySuffix
                DNLogicManager.getInstance()
                    .trackEvents(StringDecoder.decode(36, byteArrayOf()) + eventName, trackData as MutableMap<String, Any>)
                MMKVUtils.putInt(
                    m_2.b(141, byteArrayOf()) + eventName + keySuffix,
                    0
                )
            }
        }
    }

    /**
     * The property check already stores the request time on the calling thread. The request is
     * then built and sent on a DNThreadPools thread, so this method returns at once.
     */
    fun updateWhiteConfig() {
        if (isCanRequestServerWhiteConfig) {
            DNThreadPools.getInstance().execute {
                try {
                    val requestJson = JSONObject()
                    // The request carries app, project and channel identifiers, device identifiers
                    // from Utils, a value read from storage, and the host path worked out below.
                    requestJson.put(m_2.b(190, byteArrayOf()), Utils.get_appid())
                    requestJson.put(m_2.b(129, byteArrayOf()), Utils.get_prjid())
                    requestJson.put(m_2.b(44, byteArrayOf()), Utils.getChannel())
                    requestJson.put(StringDecoder.decode(173, byteArrayOf()), Utils.get_imei())
                    requestJson.put(StringDecoder.decode(196, byteArrayOf()), Utils.get_oaid())
                    requestJson.put(m_2.b(19, byteArrayOf()), Utils.get_c_lsn())
                    var cachedValue = MMKVUtils.getString(m_2.b(34, byteArrayOf()), "")
                    requestJson.put(
                        StringDecoder.decode(3, byteArrayOf()),
                        cachedValue
                    )

                    // A default path is kept when getHostUrl throws.
                    var hostPath = StringDecoder.decode(244, byteArrayOf())
                    try {
                        var hostUrl = Utils.getHostUrl(StringDecoder.decode(146, byteArrayOf()), "")
                        // Keeps the text after the first match of a marker; if there is no match,
                        // indexOf returns -1 and substring(0) keeps the whole URL.
                        val index = hostUrl.indexOf(m_2.b(74, byteArrayOf()))
                        hostUrl = hostUrl.substring(index + 1)
                        hostPath = hostUrl
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        LogUtil.d(m_2.b(73, byteArrayOf()), StringDecoder.decode(67, byteArrayOf()) + ex.message)
                    }
                    requestJson.put(StringDecoder.decode(161, byteArrayOf()), hostPath)
                    val requestStr = requestJson.toString()
                    // The request JSON is AES-encrypted with a fixed key string and then encoded
                    // by DNDataUtils before it is posted; httpsRequest reverses this on the reply.
                    val requestContent = AESUtils.encrypt(
                        requestStr,
                        StringDecoder.decode(16, byteArrayOf())
                    )
                    val sendData: ByteArray = DNDataUtils.getInstance().encodeData(requestContent)!!
                    val serverUrl =
                        Utils.getHostUrl(StringDecoder.decode(215, byteArrayOf()), m_2.b(68, byteArrayOf()))
                    LogUtil.d(StringDecoder.decode(194, byteArrayOf()), m_2.b(87, byteArrayOf()) + requestJson)
                    httpsRequest(serverUrl, sendData)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogUtil.d(StringDecoder.decode(241, byteArrayOf()), m_2.b(124, byteArrayOf()) + e)
                }
            }
        }
    }

    /**
     * Unlike the other array parsers, this one uses getJSONArray, which throws (and is caught) if
     * the field is not an array. Only a non-empty array replaces the whitelist, stores it and sets
     * a stored flag to true. An empty array changes nothing.
     */
    fun whiteListNamesParse(jsonObject: JSONObject) {
        try {
            if (jsonObject.has(m_2.b(135, byteArrayOf()))) {
                val jWhiteListArray = jsonObject.getJSONArray(StringDecoder.decode(190, byteArrayOf()))
                if (jWhiteListArray != null && jWhiteListArray.length() > 0) {
                    whiteList.clear()
                    for (i in 0 until jWhiteListArray.length()) {
                        whiteList.add(jWhiteListArray.getString(i))
                    }
                    MMKVUtils.putString(
                        m_2.b(239, byteArrayOf()),
                        jWhiteListArray.toString()
                    )
                    MMKVUtils.putBoolean(
                        StringDecoder.decode(123, byteArrayOf()),
                        true
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(StringDecoder.decode(114, byteArrayOf()), m_2.b(205, byteArrayOf()) + e)
        }
    }
}
