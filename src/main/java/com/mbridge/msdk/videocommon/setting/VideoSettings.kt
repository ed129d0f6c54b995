/*
 * Holds the app-wide video settings and converts them to and from JSON. fromJson fills an instance
 * from a stored document, using defaults for missing fields, and toJson writes one back out;
 * SettingManager stores and compares these values. Durations are kept in seconds, and the Millis
 * getters multiply by 1000 so they can be compared with System.currentTimeMillis.
 */
package com.mbridge.msdk.videocommon.setting

import android.text.TextUtils
import com.mbridge.msdk.videocommon.entity.UnitConfig
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject

class VideoSettings {
    private var settingId: String? = null
    private var cdnUrl: String? = ""
    private var priorityMap: MutableMap<String, Int>? = null
    private var unitConfigs: MutableMap<String, UnitConfig?>? = null
    /**
     * cacheTimeout and the interval and timeout fields below hold seconds; fromJson defaults them
     * to 43200, 5400, 3600, 3600 and 5.
     */
    private var cacheTimeout: Long = 0

    private var refreshInterval: Long = 0
    private var preloadInterval: Long = 0
    private var reportInterval: Long = 0
    private var timeout: Long = 0
    /**
     * isSettingsExpired adds it directly to a millisecond value, so it is used as milliseconds; a
     * missing field parses to 0.
     */
    private var expiry: Long = 0
    private var version: Int = 0
    private var sessionId: String? = ""

    fun getUnitConfigs(): MutableMap<String, UnitConfig?>? {
        return this.unitConfigs
    }

    /**
     * Example: the default 43200 becomes 43,200,000.
     */
    fun getCacheTimeoutMillis(): Long {
        return this.cacheTimeout * 1000L // 确保单位转换为毫秒
    }

    /**
     * SettingManager.isUnitConfigExpired uses this value; the default 5400 gives 5,400,000 ms.
     */
    fun getRefreshIntervalMillis(): Long {
        return this.refreshInterval * 1000L
    }

    fun getPreloadIntervalMillis(): Long {
        return this.preloadInterval * 1000L
    }

    /**
     * Empty maps are left out. Each map section has its own try, so a failure drops only that
     * section, and the outer catch returns whatever was already added.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            if (this.priorityMap != null && this.priorityMap!!.size > 0) {
                try {
                    val priorityJson = JSONObject()
                    for (entry in this.priorityMap!!.entries) {
                        priorityJson.put(entry.key, entry.value)
                    }
                    json.put(m_2.b(105, byteArrayOf()), priorityJson)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (this.unitConfigs != null && this.unitConfigs!!.size > 0) {
                try {
                    val configArray = JSONArray()
                    for (entry in this.unitConfigs!!.entries) {
                        val key = entry.key
                        val value = entry.value
                        val configJson = JSONObject()
                        // A null config still adds an empty object, which keeps one array element
                        // per map entry.
                        if (value != null) {
                            configJson.put(m_2.b(117, byteArrayOf()), value.getUnitId())
                            configJson.put(m_2.b(1, byteArrayOf()), value.getPriority())
                            configJson.put(m_2.b(199, byteArrayOf()), key)
                        }
                        configArray.put(configJson)
                    }
                    json.put(StringDecoder.decode(242, *byteArrayOf()), configArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            json.put(m_2.b(147, byteArrayOf()), this.cacheTimeout)
            json.put(m_2.b(220, byteArrayOf()), this.refreshInterval)
            json.put(StringDecoder.decode(197, *byteArrayOf()), this.preloadInterval)
            json.put(m_2.b(63, byteArrayOf()), this.reportInterval)
            json.put(m_2.b(106, byteArrayOf()), this.timeout)
            json.put(StringDecoder.decode(66, *byteArrayOf()), this.expiry)
            json.put(StringDecoder.decode(59, *byteArrayOf()), this.sessionId)
            json.put(StringDecoder.decode(53, *byteArrayOf()), this.version)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json
    }

    fun getSettingId(): String? {
        return this.settingId
    }

    fun getTimeout(): Long {
        return this.timeout
    }

    fun getSessionId(): String? {
        return this.sessionId
    }

    fun getExpiry(): Long {
        return this.expiry
    }

    fun getReportInterval(): Long {
        return this.reportInterval
    }

    companion object {
        /**
         * Returns null for null or empty input. Otherwise the instance exists before parsing
         * starts, so a malformed document gives an instance with the fields read so far and class
         * defaults for the rest.
         */
        @JvmStatic
        fun fromJson(str: String?): VideoSettings? {
            var videoSettings: VideoSettings? = null
            if (TextUtils.isEmpty(str)) {
                return videoSettings
            }
            try {
                videoSettings = VideoSettings()
                val json = JSONObject(str)
                val priorityObject = json.optJSONObject(m_2.b(164, byteArrayOf()))
                videoSettings.setSettingId(json.optString(m_2.b(224, byteArrayOf()), ""))
                videoSettings.setCdnUrl(json.optString(m_2.b(213, byteArrayOf()), ""))
                if (priorityObject != null && priorityObject.length() > 0) {
                    val hashMap = HashMap<String, Int>()
                    val keys = priorityObject.keys()
                    while (keys != null && keys.hasNext()) {
                        val key = keys.next()
                        // Missing or non-numeric values fall back to 1000, and empty keys are
                        // skipped.
                        val value = priorityObject.optInt(key, 1000)
                        if (!TextUtils.isEmpty(key)) {
                            // 0 按默认值 1000 处理
                            if (!TextUtils.isEmpty(key) && value == 0) {
                                hashMap[key] = 1000
                                continue
                            }
                            hashMap[key] = value
                        }
                    }
                    videoSettings.setPriorityMap(hashMap)
                }
                // A null parseMap result leaves unitConfigs null; a non-null one is copied into a
                // mutable map.
                videoSettings.setUnitConfigs(UnitConfig.parseMap(json.optJSONArray(m_2.b(228, byteArrayOf())))?.toMutableMap())
                videoSettings.setCacheTimeout(json.optLong(m_2.b(104, byteArrayOf()), 43200L))
                videoSettings.setRefreshInterval(json.optLong(m_2.b(39, byteArrayOf()), 5400L))
                videoSettings.setPreloadInterval(json.optLong(m_2.b(104, byteArrayOf()), 3600L))
                videoSettings.setReportInterval(json.optLong(StringDecoder.decode(233, *byteArrayOf()), 3600L))
                videoSettings.setTimeout(json.optLong(StringDecoder.decode(171, *byteArrayOf()), 5L))
                videoSettings.setExpiry(json.optLong(m_2.b(86, byteArrayOf())))
                videoSettings.setSessionId(json.optString(StringDecoder.decode(151, *byteArrayOf()), ""))
                // version is not read here, so parsed instances keep 0, while
                // createDefaultSettings sets 1.
                return videoSettings
            } catch (e: Exception) {
                e.printStackTrace()
                return videoSettings
            }
        }
    }

    fun setSettingId(str: String?) {
        this.settingId = str
    }

    fun setPriorityMap(map: MutableMap<String, Int>?) {
        this.priorityMap = map
    }

    fun setUnitConfigs(map: MutableMap<String, UnitConfig?>?) {
        this.unitConfigs = map
    }

    fun setCacheTimeout(value: Long) {
        this.cacheTimeout = value
    }

    fun setRefreshInterval(value: Long) {
        this.refreshInterval = value
    }

    fun setPreloadInterval(value: Long) {
        this.preloadInterval = value
    }

    fun setReportInterval(value: Long) {
        this.reportInterval = value
    }

    fun setTimeout(value: Long) {
        this.timeout = value
    }

    fun setExpiry(value: Long) {
        this.expiry = value
    }

    fun setSessionId(str: String?) {
        this.sessionId = str
    }

    fun setVersion(version: Int) {
        this.version = version
    }

    fun setCdnUrl(str: String?) {
        this.cdnUrl = str
    }

    fun getCdnUrl(): String? {
        return this.cdnUrl
    }
}
