/*
 * Starts and configures the ad SDK from a settings map, keeping all state in one shared instance.
 * init copies identifiers into fields, pushes them into the shared controller on every call, and
 * on the first successful call starts background work. One pooled thread prepares a Looper, starts
 * a timer module and creates a handler for each configured video unit. A second pooled thread
 * applies stored settings, may fetch fresh ones and runs reports. load is a separate entry point
 * that routes preload requests by a type value in its own map. Two device identifiers are kept in
 * step between a key-value store (or a SharedPreferences file) and the shared preference cache.
 */
package com.mbridge.msdk.foundation.controller

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.buffer.sharedperference.SharedPreferenceCache
import com.mbridge.msdk.foundation.entity.AdUnitConfig
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.FastKV
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.foundation.tools.CodecUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.preload.PreloadDispatcher
import com.mbridge.msdk.setting.SettingConfig
import com.mbridge.msdk.setting.SettingLoader
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.setting.net.OmidUrls
import com.mbridge.msdk.util.ModuleAvailability

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * The constructor is private, so the only way in is getInstance. The fields are filled by init and
 * load and read later by the pooled tasks.
 */
class SdkInitializer private constructor() {
    private var appContext: Context? = null
    private var appId: String? = null
    private var apiKey: String? = null
    private var customId: String? = null
    private var customKey: String? = null
    private var appChannel: String? = null
    /**
     * The type from the most recent load call, passed on only when the preload type is 0.
     */
    private var loadType: Int = 0
    private var params: Map<String, Any>? = null
    private var preloadManager: PreloadDispatcher? = null
    /**
     * Set at the end of startBackgroundTasks. Once true, init still re-runs initConfig but returns
     * before starting threads again, so a repeated init refreshes the controller without
     * duplicating the background work.
     */
    private var initialized = false
    /**
     * Built lazily by initKvStore. It stays null when the build throws, which sends identifier
     * syncing to the SharedPreferences fallback.
     */
    private var kvStore: FastKV? = null


    companion object {
        @Volatile
        private var instance: SdkInitializer? = null

        @JvmStatic
        fun getInstance(): SdkInitializer {
            // Double-checked locking: the outer check skips the lock once the instance exists.
            // @Volatile makes the instance written inside the lock visible to threads that only do
            // the outer read.
            if (instance == null) {
                synchronized(SdkInitializer::class.java) {
                    if (instance == null) {
                        instance = SdkInitializer()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * A null context makes the whole call a no-op. For the package name, a non-empty developer
     * constant takes precedence over any entry in the settings map. A non-String map value fails
     * the cast and throws to the caller.
     */
    fun init(settings: Map<String, Any>?, context: Context?) {
        if (context != null) {
            if (!TextUtils.isEmpty(MBridgeConstans.DEVELOPER_CUSTOM_PACKAGE)) {
                (SdkController.getInstance() as BaseController).setPackageName(MBridgeConstans.DEVELOPER_CUSTOM_PACKAGE)
            } else if (settings != null && settings.containsKey(m_2.b(245, byteArrayOf()))) {
                val value: Any? = settings[m_2.b(70, byteArrayOf())]
                if (value != null) {
                    val pkgName: String = value as String
                    if (!TextUtils.isEmpty(pkgName)) {
                        (SdkController.getInstance() as BaseController).setPackageName(pkgName)
                    }
                }
            }
            // Each field is assigned only when its key is present. A missing key keeps the value
            // from an earlier call, while a present key mapped to null sets the field to null.
            if (settings != null) {
                if (settings.containsKey(m_2.b(54, byteArrayOf()))) {
                    appId = settings[StringDecoder.decode(73, byteArrayOf())] as String?
                }
                if (settings.containsKey(StringDecoder.decode(37, byteArrayOf()))) {
                    apiKey = settings[m_2.b(174, byteArrayOf())] as String?
                }
                if (settings.containsKey(m_2.b(39, byteArrayOf()))) {
                    customKey = settings[StringDecoder.decode(162, byteArrayOf())] as String?
                }
                if (settings.containsKey(m_2.b(244, byteArrayOf()))) {
                    appChannel = settings[m_2.b(147, byteArrayOf())] as String?
                }
                if (settings.containsKey(m_2.b(103, byteArrayOf()))) {
                    customId = settings[StringDecoder.decode(59, byteArrayOf())] as String?
                }
            }
            // The application context is stored rather than the passed one, and it is what the
            // controller and the pooled tasks receive.
            var ctx: Context? = context.applicationContext

            appContext = ctx

            // Runs on every init call, before the initialized check, so later calls with new
            // settings still reach the controller.
            initConfig()
            if (initialized) {
                return
            }

            startBackgroundTasks()

            // Receives the caller's context, not the application context stored above.
            DeviceUtils.initialize(context)

            // Used as a delay in milliseconds for postDelayed. For example, 5000 schedules a
            // device refresh on the main thread five seconds after init. A value of exactly 1300
            // schedules nothing.
            val ttl =
                SettingManager2.getInstance()
                    .getSettingsOrDefault(appId)
                    .getTemplateId()

            if (ttl != 1300L) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(
                    Runnable { DeviceUtils.refresh(context) },
                    ttl
                )
            }
        }
    }

    /**
     * Does nothing but log unless the plugin status is COMPLETED. The params and type are stored
     * on the singleton because dispatchLoad reads them from the fields. Null params are still
     * stored, and dispatch is then skipped.
     */
    fun load(params: Map<String, Any>?, type: Int) {
        if (MBridgeSDKFactory.getMBridgeSDK().status != MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            Logger2.error(m_2.b(163, byteArrayOf()), m_2.b(54, byteArrayOf()))
            return
        }

        this.params = params
        loadType = type

        val appKey: String? = SdkController.getInstance().getAppKey()

        if (params != null) {
            dispatchLoad(appKey)
        }
    }

    fun onStop() {
    }

    /**
     * The context and app key reach the controller before its init call, which uses a callback
     * that discards the result. A failure while applying domain host settings is logged and does
     * not stop init.
     */
    private fun initConfig() {
        // set through the base type: the Java subclass hides these from Kotlin behind the fields of the same name
        val controller: BaseController = SdkController.getInstance()
        controller.setContext(appContext)
        controller.setAppKey(appId)
        SdkController.getInstance().setUserId(apiKey)
        SdkController.getInstance().setAppName(customKey)
        SdkController.getInstance().setExtraInfo(appChannel)

        SdkController.getInstance().init(object : BaseController.InitCallback {
            override fun onResult(success: Boolean, message: String) {
            }
        })
        try {
            DomainHostConfig.getInstance().applySettings()
        } catch (t: Throwable) {
            Logger2.error(m_2.b(97, byteArrayOf()), t.message)
        }
    }

    /**
     * Needs appContext set by init; called earlier, the non-null assertion throws. Identifier
     * syncing runs synchronously on the caller's thread before either pooled task is submitted.
     */
    fun startBackgroundTasks() {
        initKvStore(appContext!!.applicationContext)
        try {
            // Looper.loop does not return until the looper quits, so this pooled thread stays
            // occupied after the timer and preloads have started.
            ThreadPools.getCachedPool().execute(Runnable {
                // Looper is needed by the handlers created while preloading
                Looper.prepare()
                startTimer()
                preloadAds()
                Looper.loop()
            })
            // Runs alongside the first task with no ordering between them.
            ThreadPools.getCachedPool().execute(Runnable {
                applySettings(appId)
                MraidReporter(appContext).report()
                ModuleAvailability.checkAvailability()
            })
            ImageLoadReporter.start()
        } catch (ignored: Exception) {
            Logger2.error(StringDecoder.decode(83, byteArrayOf()), m_2.b(78, byteArrayOf()))
        }
        // Set even when submitting a task threw and was caught, so a failed start is not retried
        // by a later init.
        initialized = true
    }

    /**
     * The dispatcher is created once and reused across calls. Preload type 0 invokes the service
     * with loadType, 1 starts preloading, 2 stops it, and any other value is only logged. With no
     * type key nothing happens. A non-Int value throws at the cast; the catch logs it.
     */
    fun dispatchLoad(appKey: String?) {
        if (preloadManager == null) {
            preloadManager = PreloadDispatcher()
        }
        try {
            if (params != null && params!!.size > 0 && params!!.containsKey(StringDecoder.decode(119,
                    byteArrayOf()))
            ) {
                val preloadType: Int =
                    params!![m_2.b(172, byteArrayOf())] as Int
                if (preloadType == 0) {
                    preloadManager!!.invokeService(params!!, loadType)
                } else if (1 == preloadType) {
                    preloadManager!!.onPreloadStart(params!!)
                } else if (2 == preloadType) {
                    preloadManager!!.onPreloadStop(params!!)
                } else {
                    Logger2.error(m_2.b(118, byteArrayOf()), StringDecoder.decode(220, byteArrayOf()))
                }
            }
        } catch (t: Exception) {
            Logger2.error(StringDecoder.decode(7, byteArrayOf()), t.message)
        }
    }

    /**
     * Runs on a pooled thread. When stored settings exist, the OMID URLs come from them, and each
     * non-empty host value replaces the current host. Each URL list is refreshed right after its
     * host changes so it is built from the new host. Without stored settings, the fixed default
     * OMID URLs are used. A network fetch follows only when both the interval check and the
     * throttle check pass.
     */
    private fun applySettings(appKey: String?) {
        if (SettingManager2.getInstance() == null) {
            return
        } else {
            val manager: SettingManager2? = SettingManager2.getInstance()

            if (manager != null) {
                val setting: SettingConfig? = manager.loadSettings(appKey)

                if (setting != null) {
                    MBridgeConstans.OMID_JS_SERVICE_URL = setting.getApiPath()
                    MBridgeConstans.OMID_JS_H5_URL = setting.getTitleText()
                    if (!TextUtils.isEmpty(setting.getUserAgent())) {
                        DomainHostConfig.getInstance().SettingHost = setting.getUserAgent()

                        DomainHostConfig.getInstance().refreshSettingUrls()
                    }
                    if (!TextUtils.isEmpty(setting.getDeviceId())) {
                        DomainHostConfig.getInstance().tcpSettingHost = setting.getDeviceId()

                        DomainHostConfig.getInstance().refreshTcpSettingUrls()
                    }
                } else {
                    MBridgeConstans.OMID_JS_SERVICE_URL = OmidUrls.SERVICE_URL
                    MBridgeConstans.OMID_JS_H5_URL = OmidUrls.H5_URL
                }
            }

            if (SettingManager2.getInstance().checkSettingInterval(appKey)) {
                if (SettingManager2.getInstance().checkRequestThrottle(appKey, 1, null)) {
                    // When the stored counter reads 0, a value of 1 is written before fetching.
                    // Any other reading fetches at once.
                    val counter: Int = SharedPreferenceCache.getInstance().getInt(m_2.b(96,
                        byteArrayOf()), 0)

                    if (counter == 0) {
                        try {
                            SharedPreferenceCache.getInstance().putInt(m_2.b(70, byteArrayOf()), 1)
                            // With empty system info, the fetch moves to another pooled thread
                            // after a 350 ms pause; otherwise it runs here. Every branch,
                            // including the catch, ends in a fetch.
                            if (TextUtils.isEmpty(SystemInfoUtils.getSystemInfo())) {
                                ThreadPools.getCachedPool().execute(Runnable {
                                    try {
                                        // An interruption is logged and the fetch still goes
                                        // ahead.
                                        Thread.sleep(350L)
                                    } catch (e: InterruptedException) {
                                        Logger2.error(StringDecoder.decode(19, byteArrayOf()), e.message)
                                    }
                                    SettingLoader().fetchSetting(appContext, appKey, apiKey)
                                })
                            } else {
                                SettingLoader().fetchSetting(appContext, appKey, apiKey)
                            }
                        } catch (ignored: Throwable) {
                            SettingLoader().fetchSetting(appContext, appKey, apiKey)
                        }
                    } else {
                        SettingLoader().fetchSetting(appContext, appKey, apiKey)
                    }
                }
            }
        }
    }

    /**
     * Settles primaryId and secondaryId against a durable store and the preference cache. If both
     * constants are empty, they are first loaded from the cache. If the store holds neither value,
     * the constants are written into it, or nothing happens when they are empty too. If the store
     * holds either value, the store wins and overwrites the constants and the cache. Example: the
     * store is empty and the cache holds A and B, so the constants become A and B and both are
     * written to the store.
     */
    private fun initKvStore(context: Context) {
        try {
            // Always true in this class, so building the key-value store is always attempted.
            if (isStorageEnabled()) {
                if (kvStore == null) {
                    try {
                        kvStore = FastKV.Builder(
                            DirectoryManager.getPath(DirectoryType.KV_STORE),
                            CodecUtils.encode(m_2.b(36, byteArrayOf()))
                        ).build()
                    } catch (ignored: Exception) {
                        // Leaving the store null routes syncing to the SharedPreferences branch
                        // below.
                        kvStore = null
                    }
                }
            }

            val kv: FastKV? = kvStore

            if (kv != null) {
                val kvV: String? =
                    kv.getString(CodecUtils.encode(StringDecoder.decode(94, byteArrayOf())), "")
                val kvG: String? =
                    kvStore!!.getString(CodecUtils.encode(StringDecoder.decode(66, byteArrayOf())), "")
                if (TextUtils.isEmpty(Constants.primaryId) && TextUtils.isEmpty(Constants.secondaryId)) {
                    Constants.primaryId = SharedPreferenceCache.getInstance().getString(m_2.b(47,
                        byteArrayOf()))
                    Constants.secondaryId = SharedPreferenceCache.getInstance().getString(m_2.b(110,
                        byteArrayOf()))
                }
                // One non-empty value is enough to treat the store as the source. Both values are
                // then copied even if one of them is empty.
                if (TextUtils.isEmpty(kvV) && TextUtils.isEmpty(kvG)) {
                    if (TextUtils.isEmpty(Constants.primaryId) && TextUtils.isEmpty(Constants.secondaryId)) {
                        return
                    }
                    kvStore!!.putString(CodecUtils.encode(StringDecoder.decode(6, byteArrayOf())),
                        Constants.primaryId)
                    kvStore!!.putString(CodecUtils.encode(m_2.b(245, byteArrayOf())),
                        Constants.secondaryId)
                } else {
                    Constants.primaryId = kvV
                    Constants.secondaryId = kvG
                    SharedPreferenceCache.getInstance().putString(StringDecoder.decode(67, byteArrayOf()),
                        Constants.primaryId)
                    SharedPreferenceCache.getInstance().putString(m_2.b(232, byteArrayOf()),
                        Constants.secondaryId)
                }
            } else {
                // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
                var deviceSp: SharedPreferences? =
                    context.getSharedPreferences(CodecUtils.encode(m_2.b(95, byteArrayOf())), 0)
                var spV: String? = ""
                var spG: String? = ""

                if (deviceSp != null) {
                    spV = deviceSp.getString(CodecUtils.encode(StringDecoder.decode(185, byteArrayOf())), "")
                    spG = deviceSp.getString(CodecUtils.encode(m_2.b(30, byteArrayOf())), "")
                }

                if (TextUtils.isEmpty(Constants.primaryId) && TextUtils.isEmpty(Constants.secondaryId)) {
                    Constants.primaryId = SharedPreferenceCache.getInstance().getString(StringDecoder.decode(14, byteArrayOf()))
                    Constants.secondaryId = SharedPreferenceCache.getInstance().getString(m_2.b(67, byteArrayOf()))
                }
                if (TextUtils.isEmpty(spV) && TextUtils.isEmpty(spG)) {
                    if (TextUtils.isEmpty(Constants.primaryId) && TextUtils.isEmpty(Constants.secondaryId)) {
                        return
                    }
                    // The edits are applied asynchronously with apply, so this call does not wait
                    // for disk.
                    if (deviceSp != null) {
                        deviceSp.edit().putString(CodecUtils.encode(StringDecoder.decode(51, byteArrayOf())),
                            Constants.primaryId).putString(CodecUtils.encode(StringDecoder.decode(198, byteArrayOf())),
                            Constants.secondaryId).apply()
                    }

                } else {
                    Constants.primaryId = spV
                    Constants.secondaryId = spG
                    SharedPreferenceCache.getInstance().putString(m_2.b(244, byteArrayOf()),
                        Constants.primaryId)
                    SharedPreferenceCache.getInstance().putString(StringDecoder.decode(151, byteArrayOf()),
                        Constants.secondaryId)
                }
            }
        } catch (t: Throwable) {
            Logger2.error(m_2.b(168, byteArrayOf()), t.message, t)
        }
    }

    /**
     * Runs on the Looper thread prepared in startBackgroundTasks. For each configured unit, ad
     * type 287 creates an interstitial video handler and ad type 94 creates a reward video
     * handler. Each handler is built with an empty first argument and the unit id, then a
     * no-argument method is invoked by reflection. The interstitial case also requires appContext
     * to be set. A throwable from any unit stops the remaining units and is logged.
     */
    private fun preloadAds() {
        try {
            val setting: SettingConfig? =
                SettingManager2.getInstance().loadSettings(SdkController.getInstance().getAppKey())

            if (setting != null) {
                val packageList: List<AdUnitConfig>? = setting.getPackageList()
                if (packageList != null && packageList.size > 0) {
                    packageList.forEach {
                        if (it.getAdType() == 287) {
                            if (appContext != null) {
                                val videoHandler: MBInterstitialVideoHandler? = MBInterstitialVideoHandler::class.java.getConstructor(String::class.java, String::class.java).newInstance("", it.getUnitId())
                                if (videoHandler != null) {
                                    MBInterstitialVideoHandler::class.java.getMethod(StringDecoder.decode(20, byteArrayOf()))
                                        .invoke(videoHandler)
                                }
                            }
                        } else if (it.getAdType() == 94) {
                            val rewardVideoHandler: MBRewardVideoHandler? = MBRewardVideoHandler::class.java.getConstructor(String::class.java, String::class.java).newInstance("", it.getUnitId())
                            if (rewardVideoHandler != null) {
                                MBRewardVideoHandler::class.java.getMethod(m_2.b(125, byteArrayOf())).invoke(rewardVideoHandler)
                            }
                        }
                    }
                }
            }


        } catch (t: Throwable) {
            Logger2.error(m_2.b(123, byteArrayOf()), t.message)
        }
    }

    private fun startTimer() {
        try {
            // by name: the timer module is optional to the start-up
            val timerClass = Class.forName("com.mbridge.msdk.timer.TimerHelper")
            // A static no-argument method, called with a null receiver, supplies the timer
            // instance; a declared no-argument method is then invoked on it. A missing class or
            // method is caught and logged, and start-up carries on.
            val timer: Any? = timerClass.getMethod(StringDecoder.decode(122, byteArrayOf())).invoke(null)
            timerClass.getDeclaredMethod(m_2.b(104, byteArrayOf())).invoke(timer)
        } catch (t: Throwable) {
            Logger2.error(
                StringDecoder.decode(79, byteArrayOf()),
                t.message, t
            )
        }
    }

    /**
     * Hard-wired to true, which makes initKvStore always try the key-value store before the
     * SharedPreferences fallback.
     */
    fun isStorageEnabled(): Boolean {
        return true
    }
}
