package com.mbridge.msdk.videocommon.setting

import android.text.TextUtils
import appender.StringBuilderAppender
import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.util.FeatureFlags
import com.mbridge.msdk.videocommon.entity.TimedItem
import com.mbridge.msdk.videocommon.entity.UnitConfig
import com.mbridge.msdk.videocommon.net.SettingCallback
import com.mbridge.msdk.videocommon.net.SettingLoader
import decoder.StringDecoder
import formatter.LogFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import support.DebugLogger

class SettingManager private constructor() {

    @Volatile
    private var requesting: Boolean = false

    // CopyOnWriteArrayList 避免并发修改问题
    private val pendingUrls: MutableList<String?> = CopyOnWriteArrayList()

    companion object {
        @Volatile
        private var instance: SettingManager? = null

        @JvmStatic
        private val unitSettingCache: MutableMap<String, VideoUnitSetting?> = ConcurrentHashMap()

        @JvmField
        var settingsInstance: VideoSettings? = null

        @JvmStatic
        fun hasValidCampaign(json: String?): Boolean {
            try {
                if (!TextUtils.isEmpty(json)) {
                    val jsonArray = JSONObject(json).optJSONArray(m_2.b(123, byteArrayOf()))
                    if (jsonArray != null) {
                        val first = jsonArray.optJSONObject(0)
                        val campaignId = first.optString(m_2.b(234, byteArrayOf()))
                        if (jsonArray.length() > 0 && !TextUtils.isEmpty(campaignId)) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        fun getInstance(): SettingManager {
            instance?.let {
                return it
            }
            synchronized(SettingManager::class.java) { // 使用 SettingManager::class.java 获取 Java Class 对象
                if (instance == null) {
                    instance = SettingManager()
                }
                return instance!!
            }
        }
    }

    fun createDefaultSettings(): VideoSettings {
        val videoSettings = VideoSettings()
        val hashMap = HashMap<String, Int>(5)
        val enhancedSort = 1000
        hashMap[m_2.b(157, byteArrayOf())] = enhancedSort
        hashMap[StringDecoder.decode(80, *byteArrayOf())] = enhancedSort
        hashMap[StringDecoder.decode(116, *byteArrayOf())] = enhancedSort

        val hashMap2 = HashMap<String, UnitConfig?>(3)

        val unitConfig = UnitConfig(StringDecoder.decode(224, *byteArrayOf()), 1)
        hashMap2[StringDecoder.decode(28, *byteArrayOf())] = unitConfig

        videoSettings.setPriorityMap(hashMap)
        videoSettings.setUnitConfigs(hashMap2)
        videoSettings.setCacheTimeout(12 * 60 * 60 * 1000 / 1000L)
        videoSettings.setRefreshInterval(90 * 60 * 1000 / 1000L)
        videoSettings.setPreloadInterval(60 * 60 * 1000 / 1000L)
        videoSettings.setReportInterval(60 * 60 * 1000 / 1000L)
        videoSettings.setTimeout(5 * 1000 / 1000L)
        videoSettings.setVersion(1)
        return videoSettings
    }

    fun createDefaultUnitSetting(isLandscape: Boolean): VideoUnitSetting {
        val videoUnitSetting = VideoUnitSetting()
        try {
            val arrayList = ArrayList<TimedItem>()
            val timedItem = TimedItem(1, 30, null)
            arrayList.add(timedItem)
            videoUnitSetting.setShortcodeList(arrayList)

            videoUnitSetting.pollInterval = 1
            videoUnitSetting.retryCount = 1
            videoUnitSetting.refreshCount = 1
            videoUnitSetting.minInterval = 1

            videoUnitSetting.pageSize = 0x1
            videoUnitSetting.cacheTimeout = 1
            videoUnitSetting.maxCount = 3
            videoUnitSetting.threshold = 80
            videoUnitSetting.maxAdCount = 100
            videoUnitSetting.minMemory = 0
            videoUnitSetting.requestCount = 0x2
            videoUnitSetting.duration = -1
            videoUnitSetting.memoryLimit = 70
            videoUnitSetting.height = 0x2
            videoUnitSetting.width = if (isLandscape) 5 else -1
            videoUnitSetting.switchType = 0x0
            videoUnitSetting.setOffset(0.0)
            videoUnitSetting.fillCount = 1
            videoUnitSetting.mode = 0x1
            videoUnitSetting.adCount = 0x3

            val arrayList2 = ArrayList<Int>()
            arrayList2.add(4)
            arrayList2.add(6)
            videoUnitSetting.allowedIds = arrayList2
            videoUnitSetting.fillMode = 0x1
            videoUnitSetting.layoutMode = 0x1
            videoUnitSetting.expireSeconds = 60

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return videoUnitSetting
    }

    fun addPendingUrl(unitId: String?) {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                pendingUrls.add(unitId)
            }
        } catch (e: Exception) {
        }
    }

    fun getSettings(): VideoSettings? {
        if (settingsInstance == null) { // 使用 settingsInstance
            val json = SharedPreferenceCache.getInstance().getString(StringDecoder.decode(103, *byteArrayOf()) + SdkController.getInstance().getAppId())
            return if (TextUtils.isEmpty(json)) {
                requestSettingsIfIdle(SdkController.getInstance().getAppId(), SdkController.getInstance().getAppKey())
                createDefaultSettings()
            } else {
                val videoSettings = VideoSettings.fromJson(json)
                if (isSettingsExpired(videoSettings)) {
                    requestSettingsIfIdle(SdkController.getInstance().getAppId(), SdkController.getInstance().getAppKey())
                    createDefaultSettings()
                } else {
                    videoSettings
                }
            }
        }
        return settingsInstance
    }

    fun getStoredSetting(unitId: String?): String? {
        val builder = StringBuilder()
        val key = LogFormatter.appendAndBuild(88, byteArrayOf(), builder, unitId)
        return SharedPreferenceCache.getInstance().getString(key)
    }

    fun removePendingUrl(unitId: String?) {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                pendingUrls.remove(unitId)
            }
        } catch (e: Exception) {
        }
    }

    fun saveSettings(unitId: String?, settingsJson: String?) {
        val builder = StringBuilder()
        val key = LogFormatter.appendAndBuild(149, byteArrayOf(), builder, unitId)
        SharedPreferenceCache.getInstance().putString(key, settingsJson)
        settingsInstance = VideoSettings.fromJson(settingsJson) // 更新 settingsInstance
    }

    fun markRequestTime(fromType: String?, unitId: String?) {
        try {
            val key = StringBuilder()
                .append(m_2.b(32, byteArrayOf()))
                .append(fromType)
                .append(StringDecoder.decode(109, *byteArrayOf()))
                .append(unitId)
                .toString()
            val json = SharedPreferenceCache.getInstance().getString(key)
            if (!TextUtils.isEmpty(json)) {
                val jsonObject = JSONObject(json)
                jsonObject.put(StringDecoder.decode(187, *byteArrayOf()), System.currentTimeMillis())
                saveUnitSetting(fromType, unitId, jsonObject.toString())
            }
        } catch (e: Throwable) {
            Logger2.error(m_2.b(70, byteArrayOf()), e.message)
        }
    }

    fun requestUnitSetting(fromType: String?, unitId: String?, settingId: String?, callback: SettingCallback?) {
        try {
            if (!TextUtils.isEmpty(settingId) && !pendingUrls.contains(settingId)) {
                addPendingUrl(settingId)
            } else {
                Logger2.debug(StringDecoder.decode(245, *byteArrayOf()), m_2.b(0, byteArrayOf()) + settingId + StringDecoder.decode(224, *byteArrayOf()))
                return
            }
        } catch (e: Exception) {
        }
        SettingLoader().requestUnitSetting(SdkController.getInstance().getContext(), fromType, unitId, settingId, callback)
    }

    fun requestSettingsIfIdle(appId: String?, appKey: String?) {
        if (!this.requesting) {
            this.requesting = true
            SettingLoader().requestSetting(SdkController.getInstance().getContext(), appId, appKey)
        }
    }

    fun preloadTemplate(unitId: String?) {
        if (!TextUtils.isEmpty(unitId)) {
            val videoUnitSetting = getInstance().getUnitSetting( // 使用 getInstance()
                SdkController.getInstance().getAppId(),
                unitId,
                false
            )
            if (videoUnitSetting != null) {
                val userAgent = videoUnitSetting.userAgent
                if (!TextUtils.isEmpty(userAgent) && TextUtils.isEmpty(
                        H5DownLoadManager.getInstance()
                            .getH5ResAddress(userAgent)
                    )
                ) {
                    downloadTemplate(userAgent, unitId)
                }
            }
        }
    }

    fun getValidUnitSetting(fromType: String?, unitId: String?): VideoUnitSetting? {
        val builder = StringBuilder()
        builder.append(StringDecoder.decode(187, *byteArrayOf()))
        StringBuilderAppender.append(246, byteArrayOf(-87), builder, fromType)
        val cacheKey = DebugLogger.appendAndBuild(4, byteArrayOf(), builder, unitId)

        if (unitSettingCache.containsKey(cacheKey)) { // 使用 unitSettingCache
            val list = unitSettingCache[cacheKey]
            val isUnitConfigExpired = try {
                isUnitConfigExpired(list)
            } catch (e: Exception) {
                false
            }
            if (isUnitConfigExpired) {
                requestUnitSetting(
                    fromType,
                    SdkController.getInstance().getAppKey(),
                    unitId,
                    null
                )
            }
            return list
        }

        val videoUnitSetting = VideoUnitSetting.fromJson(
            SharedPreferenceCache.getInstance().getString(cacheKey)
        )
        if (isUnitConfigExpired(videoUnitSetting)) {
            requestUnitSetting(fromType, SdkController.getInstance().getAppKey(), unitId, null)
            return null
        }
        unitSettingCache[cacheKey] = videoUnitSetting // 使用 unitSettingCache
        return videoUnitSetting
    }

    fun getCachedUnitSetting(fromType: String?, unitId: String?): VideoUnitSetting? {
        val builder = StringBuilder()
        StringBuilderAppender.append(68, byteArrayOf(), builder, fromType)
        val key = DebugLogger.appendAndBuild(63, byteArrayOf(), builder, unitId)

        if (unitSettingCache.containsKey(key)) { // 使用 unitSettingCache
            return unitSettingCache[key]
        }

        val videoUnitSetting = VideoUnitSetting.fromJson(SharedPreferenceCache.getInstance().getString(key))
        videoUnitSetting?.let {
            unitSettingCache[key] = it // 使用 unitSettingCache
        }
        return videoUnitSetting
    }

    fun updateRequestTime(fromType: String?) {
        try {
            val key = StringBuilder()
                .append(m_2.b(249, byteArrayOf()))
                .append(fromType)
                .toString()
            val json = SharedPreferenceCache.getInstance().getString(key)
            if (!TextUtils.isEmpty(json)) {
                val jsonObject = JSONObject(json)
                jsonObject.put(m_2.b(217, byteArrayOf()), System.currentTimeMillis())
                saveSettings(fromType, jsonObject.toString())
            }
        } catch (e: Throwable) {
            Logger2.error(StringDecoder.decode(239, *byteArrayOf()), e.message)
        }
    }

    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    fun getStoredValue(fromType: String?, unitId: String?): String? {
        val builder = StringBuilder()
        StringBuilderAppender.append(142, byteArrayOf(), builder, fromType)
        val key = DebugLogger.appendAndBuild(232, byteArrayOf(), builder, unitId)
        return SharedPreferenceCache.getInstance().getString(key)
    }

    fun getLocalSettings(): VideoSettings? {
        val key = StringDecoder.decode(94, *byteArrayOf()) + SdkController.getInstance().getAppId()
        if (settingsInstance == null) { // 使用 settingsInstance
            val json = SharedPreferenceCache.getInstance().getString(key)
            if (!TextUtils.isEmpty(json)) {
                val videoSettings = VideoSettings.fromJson(json)
                videoSettings?.let {
                    settingsInstance = it // 使用 settingsInstance
                }
                return videoSettings
            }
        }
        return settingsInstance // 使用 settingsInstance
    }

    fun getUnitSetting(fromType: String?, unitId: String?, isLandscape: Boolean): VideoUnitSetting? {
        val builder = StringBuilder()
        StringBuilderAppender.append(25, byteArrayOf(), builder, fromType)
        val cacheKey = DebugLogger.appendAndBuild(161, byteArrayOf(), builder, unitId)

        if (unitSettingCache.containsKey(cacheKey)) { // 使用 unitSettingCache
            val list = unitSettingCache[cacheKey]
            val isUnitConfigExpired = try {
                isUnitConfigExpired(list)
            } catch (e: Exception) {
                false
            }
            if (isUnitConfigExpired) {
                requestUnitSetting(
                    fromType,
                    SdkController.getInstance().getAppKey(),
                    unitId,
                    null
                )
            }
            return list
        }

        val videoUnitSetting = VideoUnitSetting.fromJson(
            SharedPreferenceCache.getInstance().getString(cacheKey)
        )
        if (isUnitConfigExpired(videoUnitSetting)) {
            if (videoUnitSetting == null) {
                requestUnitSetting(fromType, SdkController.getInstance().getAppKey(), unitId, null)
                return createDefaultUnitSetting(isLandscape)
            }
            return videoUnitSetting
        }
        unitSettingCache[cacheKey] = videoUnitSetting // 使用 unitSettingCache
        return videoUnitSetting
    }

    fun isSettingsExpired(videoSettings: VideoSettings?): Boolean {
        if (videoSettings == null) {
            return true
        }
        return (videoSettings.getCacheTimeoutMillis() + videoSettings.getExpiry()) <= System.currentTimeMillis()
    }

    private fun isUnitConfigExpired(videoUnitSetting: VideoUnitSetting?): Boolean {
        val settings = getSettings() // 调用 getSettings()
        if (settings != null && videoUnitSetting != null && (settings.getRefreshIntervalMillis() + videoUnitSetting.timestamp) > System.currentTimeMillis()) {
            return false
        }
        return true
    }

    fun saveUnitSetting(fromType: String?, unitId: String?, settingsJson: String?) {
        val builder = StringBuilder()
        StringBuilderAppender.append(220, byteArrayOf(), builder, fromType)
        val key = DebugLogger.appendAndBuild(215, byteArrayOf(), builder, unitId)

        SharedPreferenceCache.getInstance().putString(key, settingsJson)
        val videoUnitSetting = VideoUnitSetting.fromJson(settingsJson)
        unitSettingCache[key] = videoUnitSetting // 使用 unitSettingCache

        if (!FeatureFlags.isVersionTwo() && !TextUtils.isEmpty(videoUnitSetting?.userAgent)) {
            downloadTemplate(videoUnitSetting?.userAgent, unitId)
        }
    }

    private fun downloadTemplate(resourceUrl: String?, unitId: String?) {
        if (!TextUtils.isEmpty(resourceUrl)) {
            val reportMetrics = ReportMetrics(true)
            H5DownLoadManager.getInstance().downloadH5Res(
                reportMetrics,
                resourceUrl,
                object : H5DownLoadManager.ZipDownloadListener {
                    override fun onFailed(url: String?, message: String?) {
                        ImageLoadReporter.report(
                            SdkController.getInstance().getContext(), resourceUrl, unitId, 2, message
                        )
                    }

                    override fun onSuccess(url: String?, path: String?, fromCache: Boolean) {
                        ImageLoadReporter.report(
                            SdkController.getInstance().getContext(), resourceUrl, unitId, 1, ""
                        )
                    }
                }
            )
            return
        }
        ImageLoadReporter.report(
            SdkController.getInstance().getContext(), resourceUrl, unitId, 2,
            DebugLogger.appendAndBuild(78, byteArrayOf(), StringBuilder(), resourceUrl)
        )
    }
}
