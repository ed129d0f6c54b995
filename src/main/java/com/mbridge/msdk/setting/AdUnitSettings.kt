/*
 * Holds per-unit ad settings as mutable properties, fills them from a JSONObject in the companion
 * parse, and writes most of them back out with toJson. parse creates a UnitSetting and assigns its
 * members key by key. It uses optInt, optLong and optString fallbacks when a key is absent, so the
 * parsed values do not depend on the field initializers here. Setting token also writes it into
 * BaseController.sharedValues under whatever unitId holds at that moment, so the order in which
 * the two are assigned matters. Several getters are second names for existing fields, for example
 * refreshTime for refreshInterval and getCacheMode for dataMode.
 */
package com.mbridge.msdk.setting

import com.mbridge.msdk.foundation.controller.BaseController
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject
import strings.StringBuilderUtils

open class AdUnitSettings {
    /**
     * Null until assigned; parse leaves it null when the array is missing or empty, so it never
     * holds an empty list from parsing.
     */
    var whiteList: List<Int>? = null
    var blackList: List<Int>? = null
    var cacheTtl: Int = 0
    var timeWindow: Long = 0L
    var priority: Int = 0
    var bidType: Int = 0
    var placementType: Int = 0
    var maxRetry: Int = 0
    var expireTime: Long = 0L
    var lastUpdate: Long = 0L
    var nextUpdate: Long = 0L
    var videoPolicy: Int = 1
    var cdnUrl: String? = null
    var sessionTimeout: Int = 0
    var dataMode: Int = 0
    var minRequest: Int = 0
    var maxDuration: Int = 0
    var retryLimit: Int = 0
    private var format: String? = null
    /**
     * The initial empty string skips the custom setter, since Kotlin initializers write the
     * backing field directly, so nothing enters the shared map until the first real assignment.
     */
    var token: String? = ""
        set(value) {
            field = value
            // mirrored into the controller's shared map, keyed by unitId
            BaseController.sharedValues.put(unitId, value)
        }
    var unitId: String? = null
    var maxRequest: Int = 0
    var batchSize: Int = 0
    var impressionLimit: Int = 0
    var cacheLimit: Int = 100
    var pingInterval: Int = 0
    var refreshInterval: Int = 60
    var adCount: Int = 0
    var pageId: String? = null
    var ttl: Int = 60
    var adSource: String? = ""
    var loadTimeout: Int = 5000
    var orientation: Int = 0
    var rewardMode: Int = 1 // 默认为 1

    var sortOrder: Int = 0
    private var retryInterval: Int = 30
    var showMode: Int = 1
    var loadMode: Int = 10
    var extraParams: String? = ""
    var extraData: String? = ""

    private var level: Int = 0
    private var remoteId: String? = null

    fun getLevel(): Int = level

    // The formats' names for these settings.
    val refreshTime: Int get() = refreshInterval
    /**
     * Derived, not stored: a refreshInterval of 60 gives 1, while 0 or any negative value gives 0.
     */
    val autoRefresh: Int get() = if (refreshInterval > 0) 1 else 0
    fun getAdLimit(): Int = cacheLimit
    fun getCacheMode(): Int = dataMode
    /**
     * Wraps loadTimeout in a one-element list, e.g. the default 5000 yields [5000]; listOf never
     * returns null here despite the nullable type.
     */
    fun getTimeouts(): List<Int>? = listOf(loadTimeout)
    fun getCacheTimeout(): Int = cacheTtl
    fun getShowRetryCount(): Int = retryLimit
    /**
     * Returns the same private remoteId as getRemoteId, just as getSettingCode returns the same
     * level as getLevel.
     */
    fun getSettingId(): String? = remoteId
    fun getSettingCode(): Int = level

    fun setLevel(level: Int) {
        this.level = level
    }

    fun getRemoteId(): String? = remoteId

    /**
     * retryInterval has no getter; parse reaches this private field only through this setter.
     */
    fun setRetryInterval(interval: Int) {
        retryInterval = interval
    }

    companion object {
        @JvmStatic
        fun parse(jsonObject: JSONObject?): UnitSetting? {
            var setting: UnitSetting? = null
            if (jsonObject != null) {
                try {
                    setting = UnitSetting()
                    setting.apply {
                        // unitId is assigned before token so the token setter stores the mirrored
                        // value under this unit's id rather than a previous one.
                        unitId = jsonObject.optString(m_2.b(87, byteArrayOf()))
                        token = jsonObject.optString(StringDecoder.decode(163, byteArrayOf()))
                        extraParams = jsonObject.optString(m_2.b(168, byteArrayOf()))

                        // optInt turns a non-numeric entry into 0, so [3, "x"] becomes [3, 0].
                        val whiteListArray = jsonObject.optJSONArray(StringDecoder.decode(87, byteArrayOf()))
                        if (whiteListArray != null && whiteListArray.length() > 0) {
                            val list = ArrayList<Int>()
                            for (i in 0 until whiteListArray.length()) {
                                list.add(whiteListArray.optInt(i))
                            }
                            whiteList = list
                        }

                        val blackListArray = jsonObject.optJSONArray(m_2.b(109, byteArrayOf()))
                        if (blackListArray != null && blackListArray.length() > 0) {
                            val list = ArrayList<Int>()
                            for (i in 0 until blackListArray.length()) {
                                list.add(blackListArray.optInt(i))
                            }
                            blackList = list
                        }

                        placementType = jsonObject.optInt(StringDecoder.decode(76, byteArrayOf()))
                        bidType = jsonObject.optInt(m_2.b(223, byteArrayOf()))
                        priority = jsonObject.optInt(StringDecoder.decode(208, byteArrayOf()))
                        maxRetry = jsonObject.optInt(StringDecoder.decode(67, byteArrayOf()))
                        // From here on an explicit second argument is the value used when the key
                        // is absent; calls without one fall back to 0, 0L or an empty string.
                        showMode = jsonObject.optInt(m_2.b(41, byteArrayOf()), 1)
                        loadTimeout = jsonObject.optInt(StringDecoder.decode(239, byteArrayOf()), 5000)
                        lastUpdate = jsonObject.optLong(m_2.b(3, byteArrayOf()))
                        // Without a fallback argument, an absent key sets videoPolicy to 0 even
                        // though the field starts at 1.
                        videoPolicy = jsonObject.optInt(StringDecoder.decode(191, byteArrayOf()))
                        nextUpdate = jsonObject.optLong(StringDecoder.decode(44, byteArrayOf()), 3600L)
                        sessionTimeout = jsonObject.optInt(m_2.b(208, byteArrayOf()), 0)
                        // An absent key gives dataMode 2 rather than the field's initial 0, and
                        // getCacheMode reports that value.
                        dataMode = jsonObject.optInt(m_2.b(0, byteArrayOf()), 2)
                        cdnUrl = jsonObject.optString(StringDecoder.decode(111, byteArrayOf()))
                        cacheTtl = jsonObject.optInt(m_2.b(32, byteArrayOf()))
                        expireTime = jsonObject.optLong(m_2.b(87, byteArrayOf()), 86400L)
                        timeWindow = jsonObject.optLong(m_2.b(93, byteArrayOf()), 300L)
                        cacheLimit = jsonObject.optInt(m_2.b(151, byteArrayOf()), 100)
                        sortOrder = jsonObject.optInt(StringDecoder.decode(162, byteArrayOf()), 0)
                        minRequest = jsonObject.optInt(StringDecoder.decode(113, byteArrayOf()), 1)
                        maxDuration = jsonObject.optInt(StringDecoder.decode(25, byteArrayOf()), 0)
                        retryLimit = jsonObject.optInt(StringDecoder.decode(108, byteArrayOf()), 1)
                        pageId = jsonObject.optString(m_2.b(38, byteArrayOf()), "")
                        // impressionLimit falls back to -1 when its key is absent.
                        impressionLimit = jsonObject.optInt(m_2.b(26, byteArrayOf()), -1)
                        adCount = jsonObject.optInt(m_2.b(100, byteArrayOf()), 0)
                        maxRequest = jsonObject.optInt(m_2.b(167, byteArrayOf()), 0)
                        setRetryInterval(jsonObject.optInt(StringDecoder.decode(92, byteArrayOf()), 30))
                        refreshInterval = jsonObject.optInt(StringDecoder.decode(199, byteArrayOf()), 60)
                        pingInterval = jsonObject.optInt(StringDecoder.decode(26, byteArrayOf()), 0)
                        var mode = jsonObject.optInt(m_2.b(67, byteArrayOf()), 1)
                        // only 1 and 2 are accepted; anything else falls back to 1
                        if (mode > 2  || mode <=0) {
                            mode = 1
                        }
                        this.rewardMode = mode
                        adSource = jsonObject.optString(StringDecoder.decode(19, byteArrayOf()), "")
                        loadMode = jsonObject.optInt(m_2.b(215, byteArrayOf()), 10)
                        ttl = jsonObject.optInt(StringDecoder.decode(101, byteArrayOf()), 60)
                        extraData = jsonObject.optString(m_2.b(6, byteArrayOf()), "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // a partially filled instance is returned when parsing fails midway
            return setting
        }
    }

    /**
     * Writes most properties into a new JSONObject. token, extraParams, showMode, loadTimeout,
     * sortOrder, retryInterval, format, level and remoteId are not written, while batchSize and
     * orientation are written although parse does not read them. If a put throws, the keys added
     * so far stay and the object is still returned.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // Each list is written only when it is non-null and non-empty, so an empty list and
            // null produce the same output.
            whiteList?.takeIf { it.isNotEmpty() }?.let {
                val jsonArray = JSONArray()
                it.forEach { whiteListItem -> jsonArray.put(whiteListItem) }
                jsonObject.put(StringDecoder.decode(124, byteArrayOf()), jsonArray)
            }
            blackList?.takeIf { it.isNotEmpty() }?.let { blackListItems ->
                val jsonArray = JSONArray()
                blackListItems.forEach { blackListItem -> jsonArray.put(blackListItem) }
                jsonObject.put(StringDecoder.decode(210, byteArrayOf()), jsonArray)
            }
            jsonObject.put(m_2.b(207, byteArrayOf()), placementType)
            jsonObject.put(StringDecoder.decode(244, byteArrayOf()), bidType)
            jsonObject.put(m_2.b(156, byteArrayOf()), priority)
            jsonObject.put(StringDecoder.decode(208, byteArrayOf()), maxRetry)
            jsonObject.put(m_2.b(125, byteArrayOf()), lastUpdate)
            jsonObject.put(m_2.b(248, byteArrayOf()), videoPolicy)
            jsonObject.put(StringDecoder.decode(28, byteArrayOf()), nextUpdate)
            jsonObject.put(m_2.b(179, byteArrayOf()), sessionTimeout)
            jsonObject.put(m_2.b(127, byteArrayOf()), dataMode)
            // JSONObject.put with a null value removes the key, so a null cdnUrl, pageId or unitId
            // is left out rather than stored as null.
            jsonObject.put(StringDecoder.decode(120, byteArrayOf()), cdnUrl)
            jsonObject.put(m_2.b(44, byteArrayOf()), cacheTtl)
            jsonObject.put(m_2.b(252, byteArrayOf()), expireTime)
            jsonObject.put(StringDecoder.decode(40, byteArrayOf()), timeWindow)
            jsonObject.put(StringDecoder.decode(48, byteArrayOf()), cacheLimit)
            jsonObject.put(m_2.b(16, byteArrayOf()), minRequest)
            jsonObject.put(StringDecoder.decode(41, byteArrayOf()), maxDuration)
            jsonObject.put(StringDecoder.decode(50, byteArrayOf()), retryLimit)
            jsonObject.put(StringDecoder.decode(141, byteArrayOf()), pageId)
            jsonObject.put(m_2.b(151, byteArrayOf()), impressionLimit)
            jsonObject.put(StringDecoder.decode(188, byteArrayOf()), adCount)
            jsonObject.put(m_2.b(37, byteArrayOf()), maxRequest)
            jsonObject.put(StringDecoder.decode(94, byteArrayOf()), pingInterval)
            jsonObject.put(StringDecoder.decode(46, byteArrayOf()), refreshInterval)
            jsonObject.put(m_2.b(229, byteArrayOf()), batchSize)
            jsonObject.put(m_2.b(22, byteArrayOf()), orientation)
            jsonObject.put(StringDecoder.decode(208, byteArrayOf()), rewardMode)
            jsonObject.put(m_2.b(222, byteArrayOf()), unitId)
            jsonObject.put(m_2.b(144, byteArrayOf()), adSource)
            jsonObject.put(StringDecoder.decode(128, byteArrayOf()), loadMode)
            jsonObject.put(m_2.b(135, byteArrayOf()), ttl)
            jsonObject.put(m_2.b(160, byteArrayOf()), extraData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Builds the whitelist text by appending each entry to the text so far and passing that
     * builder through appendDecodedAndBuild; a null or empty whiteList leaves the text empty. The
     * result joins fixed text, videoPolicy, unitId, format and that whitelist text.
     */
    override fun toString(): String {
        var whiteListStr = ""
        if (!whiteList.isNullOrEmpty()) {
            whiteList?.forEach { obj ->
                val builder = StringBuilder().append(whiteListStr).append(obj)
                whiteListStr = StringBuilderUtils.appendDecodedAndBuild(68, byteArrayOf(104), builder)
            }
        }
        return StringBuilderUtils.appendAndBuild(
            StringBuilder().append(m_2.b(87, byteArrayOf())).append(videoPolicy)
                .append(StringDecoder.decode(192, byteArrayOf())).append(unitId)
                .append(StringDecoder.decode(76, byteArrayOf())),
            format, whiteListStr
        )
    }
}
