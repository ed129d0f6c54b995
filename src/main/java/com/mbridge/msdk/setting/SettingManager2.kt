/*
 * Keeps the app-level settings and per-unit records, stored in SharedPreferenceCache and mirrored
 * in memory as one shared AppSetting in cachedSettings plus a map of UnitSetting records in cache.
 * loadSettings fills cachedSettings from storage once, and saveSettings replaces it. getSettings
 * and getSettingsOrDefault fall back to DefaultSettingFactory when nothing is cached. Unit records
 * are read through queryRecord, which checks the map before storage, and written by putRecord,
 * which updates both. canRequest combines the timing checks: checkSettingInterval and
 * checkRequestThrottle decide whether to start a SettingLoader fetch, and then the unit record's
 * last update decides the answer.
 */
package com.mbridge.msdk.setting

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.tools.FastKV
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.PayloadHandler
import com.mbridge.msdk.foundation.tools.PreferenceUtils
import debuglog.DebugLogger
import logformat.LogFormatter
import textformat.ValueFormatter
import java.util.HashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * The constructor is private, so the object is reached through getInstance. The cached state lives
 * in the companion and is shared by that instance.
 */
class SettingManager2 private constructor() {

    /**
     * Writes the JSON to storage and its parsed form to the in-memory map under the same key, so
     * the two agree for that key.
     */
    fun putRecord(unitId: String?, scene: String?, json: String?) {
        val builder = ValueFormatter.newBuilder(unitId)
        val key = DebugLogger.appendAndBuild(237, byteArrayOf(), builder, scene)
        SharedPreferenceCache.getInstance().putString(key, json)
        cache[key] = UnitSetting.parse(json)
    }

    fun getSettings(): AppSetting {
        // Does not read storage. Until something sets cachedSettings, each call returns a new
        // default object.
        return if (cachedSettings == null) getDefaultSettings() else cachedSettings!!
    }

    /**
     * Storage is read only while nothing is cached, so once cachedSettings is set, any key returns
     * that same object. A missing or empty stored string, or JSON that JSONObject rejects, leaves
     * the cache null and the next call tries again.
     */
    fun loadSettings(key: String?): AppSetting? {
        if (cachedSettings == null) {
            try {
                val stored = SharedPreferenceCache.getInstance().getString(key)
                if (!TextUtils.isEmpty(stored)) {
                    val json = JSONObject(stored)
                    if (json.has(e.a_2.a(200, byteArrayOf()))) {
                        json.remove(m_2.b(55, byteArrayOf()))
                    }
                    if (json.has(e.a_2.a(75, byteArrayOf()))) {
                        json.remove(e.a_2.a(70, byteArrayOf()))
                    }
                    cachedSettings = AppSetting.fromJson(json.toString())
                    cachedSettings?.fillDefaultUrls()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return cachedSettings
    }

    fun getRecordForUpdate(scene: String?, unitId: String?): UnitSetting? {
        val record = queryRecord(scene, unitId)
        // The level is raised on the object held in the in-memory map. Later reads see the change,
        // but it is not written back to storage.
        if (record != null && record.getLevel() == 0) {
            record.setLevel(1)
        }
        return record
    }

    fun getStoredValue(scene: String?, prefix: String?): String? {
        val builder = ValueFormatter.newBuilder(scene)
        val key = LogFormatter.appendAndBuild(165, byteArrayOf(-6), builder, prefix)
        return SharedPreferenceCache.getInstance().getString(key)
    }

    fun canRequest(unitId: String?, scene: String?): Boolean {
        val settings = loadSettings(scene)
        // A fetch starts only when the settings have outlived their cache duration and the
        // throttle for this scene and unit allows it. Its outcome does not affect this method's
        // result.
        if (checkSettingInterval(scene)) {
            if (checkRequestThrottle(scene, 1, unitId)) {
                SettingLoader().fetchSetting(
                    SdkController.getInstance().getContext(), scene, SdkController.getInstance().getAppKey()
                )
            }
        }
        // Reading the record this way also raises a level-0 record to 1. With no settings or no
        // record, nothing blocks the request.
        val record = getRecordForUpdate(scene, unitId)
        if (settings != null && record != null) {
            // getLastRequestTime is taken as seconds. For example, 30 gives 30000 ms; with
            // lastUpdate 1000000 and now 1020000, nextAllowed is 1030000, which is later than now,
            // so the request is refused.
            val interval = settings.getLastRequestTime() * 1000L
            val now = System.currentTimeMillis()
            val nextAllowed = record.lastUpdate + interval
            if (nextAllowed > now) {
                val builder = StringBuilder()
                ValueFormatter.appendWithLong(67, byteArrayOf(), builder, nextAllowed)
                ValueFormatter.appendWithLong(238, byteArrayOf(), builder, now)
                Logger2.debug(TAG, builder.append(e.a_2.a(105, byteArrayOf())).toString())
                return false
            }
        }
        Logger2.debug(TAG, e.a_2.a(81, byteArrayOf()))
        return true
    }

    /**
     * Stamps the settings JSON stored under this key with the current time and saves it through
     * saveSettings, which also replaces cachedSettings. An empty value does nothing, and errors
     * are only logged.
     */
    fun updateTimestamp(scene: String?) {
        try {
            val raw = getRawValue(scene)
            if (!TextUtils.isEmpty(raw)) {
                val json = JSONObject(raw)
                json.put(m_2.b(92, byteArrayOf()), System.currentTimeMillis())
                saveSettings(scene, json.toString())
            }
        } catch (th: Throwable) {
            Logger2.error(TAG, th.message)
        }
    }

    fun putRawValue(key: String?, value: String?) {
        SharedPreferenceCache.getInstance().putString(e.a_2.a(123, byteArrayOf()) + key, value)
    }

    /**
     * Same stamping for a unit record stored under scene, a separator and unitId. The result goes
     * through putRecord, so storage and the map are both updated.
     */
    fun touchRecord(scene: String?, unitId: String?) {
        try {
            val raw = SharedPreferenceCache.getInstance()
                .getString(scene + m_2.b(215, byteArrayOf()) + unitId)
            if (!TextUtils.isEmpty(raw)) {
                val json = JSONObject(raw)
                json.put(m_2.b(37, byteArrayOf()), System.currentTimeMillis())
                putRecord(scene, unitId, json.toString())
            }
        } catch (th: Throwable) {
            Logger2.error(TAG, th.message)
        }
    }

    fun getSettingValue(key: String?): String? {
        return SharedPreferenceCache.getInstance().getString(m_2.b(45, byteArrayOf()) + key)
    }

    /**
     * Never returns null. A null key, a missing value or a storage error all give an empty string,
     * and the trace is printed only when MBridgeConstans.DEBUG is set.
     */
    fun getRawValue(key: String?): String {
        if (key == null) {
            return ""
        }
        return try {
            val `val` = SharedPreferenceCache.getInstance().getString(key)
            `val` ?: ""
        } catch (ex: Exception) {
            if (MBridgeConstans.DEBUG) {
                ex.printStackTrace()
            }
            ""
        }
    }

    fun findRecordOrDefault(scene: String?, unitId: String?): UnitSetting {
        val record = getRecord(scene, unitId)
        return record ?: UnitSetting.create()
    }

    /**
     * Never returns null. An empty key, nothing stored, or an exception while loading all yield a
     * new default object.
     */
    fun getSettingsOrDefault(key: String?): AppSetting {
        return try {
            if (TextUtils.isEmpty(key)) {
                return getDefaultSettings()
            }
            val config = loadSettings(key!!)
            config ?: getDefaultSettings()
        } catch (unused: Exception) {
            getDefaultSettings()
        }
    }

    /**
     * The cache is replaced before the hook runs, so notifySettingsChanged and PayloadHandler both
     * see the newly parsed settings.
     */
    fun saveSettings(key: String?, value: String?) {
        SharedPreferenceCache.getInstance().putString(key, value)
        cachedSettings = AppSetting.fromJson(value)
        cachedSettings?.fillDefaultUrls()
        DefaultSettingFactory.notifySettingsChanged(cachedSettings)
        cachedSettings?.let { PayloadHandler.getInstance().handle(it.getExtraPayload()) }
    }

    fun checkSettingInterval(scene: String?): Boolean {
        val current = loadSettings(scene)
        if (current != null) {
            // getCacheDuration is in seconds. With 3600 and a last update at 0 ms, the settings
            // count as fresh until 3600000 ms and the method returns false until then. No loaded
            // settings also gives true.
            val interval = current.getCacheDuration() * 1000L
            val now = System.currentTimeMillis()
            val nextAllowed = current.getLastUpdateTime() + interval
            if (nextAllowed > now) {
                val builder = StringBuilder()
                LogFormatter.appendWithLong(71, byteArrayOf(), builder, nextAllowed)
                ValueFormatter.appendWithLong(160, byteArrayOf(), builder, now)
                Logger2.debug(TAG, builder.append(e.a_2.a(47, byteArrayOf())).toString())
                return false
            }
        }
        Logger2.debug(TAG, m_2.b(91, byteArrayOf()))
        return true
    }

    private fun queryRecord(scene: String?, unitId: String?): UnitSetting? {
        // An empty scene falls back to the SDK's app id.
        val settingId = if (TextUtils.isEmpty(scene)) SdkController.getInstance().getAppId() else scene
        val builder = ValueFormatter.newBuilder(settingId)
        val cacheKey = LogFormatter.appendAndBuild(136, byteArrayOf(-41), builder, unitId)
        // containsKey is used instead of a null check, so a key cached with a null record returns
        // null without another storage read.
        if (cache.containsKey(cacheKey)) {
            return cache[cacheKey]
        }
        return try {
            val stored = SharedPreferenceCache.getInstance().getString(cacheKey)
            val record = UnitSetting.parse(stored)
            // The parse result is cached even when it is null. An exception leaves the map
            // unchanged, so the next call reads storage again.
            cache[cacheKey] = record
            record
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    fun getRecordOrDefault(scene: String?, unitId: String?): UnitSetting {
        // Unlike findRecordOrDefault, this goes through getRecordForUpdate, so a found record at
        // level 0 is raised to 1.
        val record = getRecordForUpdate(scene, unitId)
        return record ?: UnitSetting.create()
    }

    fun removeRawValue(key: String?) {
        SharedPreferenceCache.getInstance().remove(e.a_2.a(100, byteArrayOf()) + key)
    }

    fun initSettings(key: String?) {
        DefaultSettingFactory.notifyManagerInit(key, this)
    }

    fun getDefaultSettings(): AppSetting {
        return DefaultSettingFactory.createDefaultSettings()
    }

    /** A unit's stored setting, or null (the formats' name for getRecord). */
    fun getUnitSetting(appId: String?, unitId: String?): UnitSetting? = getRecord(appId, unitId)

    fun getAppSetting(appId: String?): AppSetting? = loadSettings(appId)

    fun getDefaultAppSetting(): AppSetting = getDefaultSettings()

    fun getRecord(scene: String?, unitId: String?): UnitSetting? {
        return queryRecord(scene, unitId)
    }

    /** The priority of a unit in its unit settings (0 when unknown). */
    fun getPriority(unitId: String?): Int {
        if (unitId.isNullOrEmpty()) return 0
        // Looks the unit up under the SDK's app id. With no stored record, the priority comes from
        // a newly created UnitSetting.
        return findRecordOrDefault(SdkController.getInstance().getAppId(), unitId).priority
    }

    fun checkRequestThrottle(reportUrl: String?, priority: Int, sceneId: String?): Boolean {
        try {
            val context = SdkController.getInstance().getContext()
            // The key joins the first argument, the priority and sceneId, so each combination
            // keeps its own last-request time.
            val cacheKey = reportUrl + e.a_2.a(197, byteArrayOf()) + priority + m_2.b(68, byteArrayOf()) + sceneId
            val now = System.currentTimeMillis()
            var lastTime = 0L
            val stored = PreferenceUtils.get(context, cacheKey, 0L) as Long
            val loaded = loadSettings(reportUrl)
            val config: SettingConfig
            // The stored request time only counts when settings were loaded.
            if (loaded == null) {
                config = getInstance().getDefaultSettings()
            } else {
                config = loaded
                lastTime = stored
            }
            // getLastSyncTime is in seconds. With 1800 and a stored time of 10000000 ms, requests
            // are refused until 11800000 ms.
            if (config.getLastSyncTime() * 1000L + lastTime > now) {
                return false
            }
            // A true result also records now as the new last-request time, so this is not a pure
            // check. Any exception refuses the request.
            PreferenceUtils.put(context, cacheKey, now)
            return true
        } catch (th: Exception) {
            th.printStackTrace()
            return false
        }
    }

    fun mergeJson(base: JSONObject?, extra: JSONObject?): JSONObject? {
        // A null or empty side returns the other one as it is. Otherwise base is modified in place
        // and returned.
        if (base == null || base.length() == 0) return extra
        if (extra == null || extra.length() == 0) return base
        val keys = extra.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                if (e.a_2.a(155, byteArrayOf()).equals(key)
                    &&
                    base.has(e.a_2.a(70, byteArrayOf())))
                {
                    // For this one key, the first elements of the two arrays are merged
                    // recursively and written back at index 0. Further elements of extra's array
                    // are not copied.
                    val baseList =
                        base.getJSONArray(m_2.b(153, byteArrayOf()))
                    val extraList = extra.getJSONArray(
                        e.a_2.a(67, byteArrayOf())
                    )
                    baseList.put(0, mergeJson(baseList[0] as JSONObject,
                        extraList[0] as JSONObject))
                    base.put(key, baseList)
                } else {
                    base.put(key, extra.opt(key))
                }
            } catch (ex: Exception) {
                // A failure on one key is printed, and the loop continues with the remaining keys.
                ex.printStackTrace()
            }
        }
        return base
    }

    companion object {
        @Volatile
        private var instance: SettingManager2? = null

        @Volatile
        private var cachedSettings: AppSetting? = null
        /**
         * Maps storage keys to parsed unit records, and values may be null. It is filled by
         * queryRecord, putRecord and loadRecordsFromPrefs.
         */
        private val cache = HashMap<String, UnitSetting?>()

        @JvmField
        val TAG: String = m_2.b(113, byteArrayOf())

        @JvmStatic
        fun getInstance(): SettingManager2 {
            // Double-checked locking: the volatile field lets the outer check skip the lock once
            // the instance exists, and the inner check stops two threads from each creating one.
            if (instance == null) {
                synchronized(SettingManager2::class.java) {
                    if (instance == null) {
                        instance = SettingManager2()
                    }
                }
            }
            return instance!!
        }

        /**
         * Preloads unit records whose keys start with sceneId plus a separator into the in-memory
         * map. When FastKV can be built, the method returns after it even if reading fails.
         * SharedPreferences is read only when no FastKV was built.
         */
        @JvmStatic
        fun loadRecordsFromPrefs(context: Context?, sceneId: String?) {
            var fastKV: FastKV? = null
            if (SdkInitializer.getInstance().isStorageEnabled()) {
                try {
                    fastKV = FastKV.Builder(DirectoryManager.getPath(
                        DirectoryType.SETTINGS), m_2.b(51, byteArrayOf())).build()
                } catch (th: Exception) {
                }
            }
            if (fastKV != null) {
                var all: Map<String, Any?>? = null
                try {
                    all = fastKV.getAll()
                } catch (th2: Exception) {
                }
                if (all != null) {
                    try {
                        for (key in all.keys) {
                            if (key.startsWith(sceneId + m_2.b(95, byteArrayOf()))) {
                                cache[key] = UnitSetting.parse(all[key] as String?)
                            }
                        }
                        return
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        return
                    }
                }
                return
            }
            val all2: Map<String, *>
            try {
                // Mode 0 is Context.MODE_PRIVATE. A null context throws here and is caught below,
                // leaving the map unchanged.
                all2 = context!!.getSharedPreferences(
                    m_2.b(51, byteArrayOf()),
                    0
                ).all
                for (key2 in all2.keys) {
                    if (key2.startsWith(sceneId + m_2.b(150, byteArrayOf()))) {
                        cache[key2] = UnitSetting.parse(all2[key2] as String?)
                    }
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
}
