/*
 * Coordinates per-platform helpers kept in static registries keyed by string: ConditionUtils,
 * KeyBehaviorsManager, KeyBehaviorsUtils, ActiveConfigUtils and ActiveManager. Callers first
 * register platforms through addCallBackReportListener. The first such call also adds a default
 * set whose ConditionUtils reports back to this class. initialize then walks the registries,
 * attaches the attribution and channel listeners, and starts the ActiveManagers for four fixed
 * keys. It ends by passing a channel to the callbacks added through
 * setActiveKeyBehaviorInitSuccessCallBack. Afterwards, trackEvent fans each event out to every
 * registered ConditionUtils.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.track.keybehaviors.manager.ActiveManager
import com.brilavan.track.keybehaviors.manager.KeyBehaviorsManager
import com.brilavan.track.keybehaviors.manager.VivoSubPkgManager
import com.brilavan.track.keybehaviors.utils.ActiveConfigUtils
import com.brilavan.track.keybehaviors.utils.ActiveKeyBehaviorInitSuccessCallBack
import com.brilavan.track.keybehaviors.utils.CallBackReportListener
import com.brilavan.track.keybehaviors.utils.ConditionUtils
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils
import com.brilavan.track.keybehaviors.utils.QueryChannelCallBack
import com.brilavan.track.keybehaviors.utils.ReyunAndSolarQueryChannel

import java.util.ArrayList
import java.util.HashMap

import kotlin.jvm.internal.m_2

class ActiveAndKeyBehaviorsManager {
    /**
     * Kept in the order they were added, and duplicates are not filtered, so a callback added
     * twice is notified twice in each initEachModule run.
     */
    private var callBacks: ArrayList<ActiveKeyBehaviorInitSuccessCallBack?> =
        ArrayList()
    /**
     * Makes the default registration in registerClassAndReportListener run at most once for this
     * instance.
     */
    private var initialized = false

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private constructor() {}

    companion object {
        private var instance: ActiveAndKeyBehaviorsManager? = null

        @JvmStatic
        fun getInstance(): ActiveAndKeyBehaviorsManager {
            // Created on the first request, and the same object is returned on every later call.
            if (instance == null) {
                instance = ActiveAndKeyBehaviorsManager()
            }
            return instance!!
        }
    }

    /**
     * Any Throwable from a registry entry is printed and swallowed. If it comes before the last
     * step of initEachModule, the success callbacks are not notified in that run.
     */
    fun initialize() {
        try {
            initEachModule()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The order is conditions, then key behaviors, then listener attachment, then active managers,
     * then callbacks. Registration must already have happened, because this method only walks what
     * the registries hold at call time.
     */
    fun initEachModule() {
        val maps = ConditionUtils.instanceMaps
        if (maps != null && maps.isNotEmpty()) {
            // Each registered ConditionUtils is initialized with its own registry key.
            for (key in maps.keys) {
                ConditionUtils.getConditionUtils(key).initialize(key)
            }
        }

        val maps1 = KeyBehaviorsManager.instanceMaps
        if (maps1 != null && maps1.isNotEmpty()) {
            for (key in maps1.keys) {
                KeyBehaviorsManager.getKeyBehaviorsManager(key)!!.initialize(key)
            }
        }
        // Listeners are attached before the ActiveManager pass below. A later onFinish therefore
        // reaches ActiveManager.initialize independently of that pass.
        platformSelfAttributionWait()

        val maps2 = ActiveManager.instanceMaps
        if (maps2 != null && maps2.isNotEmpty()) {
            for (key in maps2.keys) {
                // Only keys equal to one of these four values are initialized here. For example, a
                // key present in ActiveManager.instanceMaps that matches none of the branches is
                // skipped and is started only if a listener later initializes it.
                when (key) {
                    e.a_2.a(98, byteArrayOf()) -> {
                        ActiveManager.getActiveManager(key)!!.initialize(key)
                    }
                    e.a_2.a(199, byteArrayOf()) -> {
                        ActiveManager.getActiveManager(key)!!.initialize(key)
                    }
                    m_2.b(188, byteArrayOf()) -> {
                        ActiveManager.getActiveManager(key)!!.initialize(key)
                    }
                    m_2.b(217, byteArrayOf()) -> {
                        ActiveManager.getActiveManager(key)!!.initialize(key)
                    }
                }

            }
        }

        // The channel is queried only when both services are present. Otherwise every callback is
        // told at once, with an empty channel.
        if (ManagerService.tkSolarAttributionService != null && ManagerService.tkReyunService != null) {
            ReyunAndSolarQueryChannel.queryChannel(object : QueryChannelCallBack {
                override fun onCallBack(channel: String?) {
                    // The list is read when the query answers, so every callback present at that
                    // moment is notified.
                    if (callBacks.size > 0) {
                        for (callback in callBacks) {
                            callback!!.onInitSuccess(channel)
                        }
                    }
                }
            })
        } else {
            if (callBacks.size > 0) {
                for (callback in callBacks) {
                    callback!!.onInitSuccess("")
                }
            }
        }
    }

    /**
     * 自归因数据等待
     */
    fun platformSelfAttributionWait() {
        // Each service is optional, and a null service means its listener is never attached.
        ManagerService.tkSelfAttributionService?.setSelfAttributionResultListener(
            SelfAttributionListener())
        val channel = Utils.getChannel()
        // The Vivo path runs only when the check on the current channel passes and the Vivo pay
        // service exists. The listener is set before initialize so that a result produced during
        // initialize can reach it.
        if (G0.a_2.n(byteArrayOf(), 120, channel) && ManagerService.payVivoService != null) {
            VivoSubPkgManager.getInstance().setVivoChannelResultListener(VivoChannelListener())
            VivoSubPkgManager.getInstance().initialize()
        }
        ManagerService.tkHuaweiService?.setHuaweiChannelResultListener(
            HuaweiChannelListener())
        ManagerService.tkSolarAttributionService?.setSolarAttributionResultListener(
            SolarAttributionListener())
    }

    /**
     * Public entry point that simply delegates to registerClassAndReportListener.
     */
    fun addCallBackReportListener(platform: String?, callBack: CallBackReportListener?) {
        registerClassAndReportListener(platform, callBack)
    }

    fun registerClassAndReportListener(
        platform: String?,
        callBack: CallBackReportListener?,
    ) {
        // Each matching block puts fresh instances into all five registries, then attaches the
        // caller's listener to the ConditionUtils looked up by the platform argument itself.
        // Calling again with the same platform creates and registers a new set of instances.
        if (m_2.b(239, byteArrayOf()) == platform) {
            ConditionUtils.registerConditionUtils(e.a_2.a(249, byteArrayOf()), ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(m_2.b(207, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(m_2.b(225, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(e.a_2.a(76, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(e.a_2.a(119, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(platform).addCallBackReportListener(callBack)
        }

        if (e.a_2.a(200, byteArrayOf()) == platform) {
            ConditionUtils.registerConditionUtils(m_2.b(199, byteArrayOf()), ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(e.a_2.a(193, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(m_2.b(190, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(m_2.b(137, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(m_2.b(103, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(platform).addCallBackReportListener(callBack)
        }

        if (m_2.b(157, byteArrayOf()) == platform) {
            ConditionUtils.registerConditionUtils(e.a_2.a(180, byteArrayOf()), ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(e.a_2.a(172, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(e.a_2.a(103, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(m_2.b(118, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(e.a_2.a(211, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(platform).addCallBackReportListener(callBack)
        }

        if (e.a_2.a(46, byteArrayOf()) == platform) {
            ConditionUtils.registerConditionUtils(e.a_2.a(59, byteArrayOf()),
                ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(m_2.b(180, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(m_2.b(141, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(e.a_2.a(187, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(e.a_2.a(192, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(platform).addCallBackReportListener(callBack)
        }

        if (e.a_2.a(135, byteArrayOf()) == platform) {
            ConditionUtils.registerConditionUtils(m_2.b(79, byteArrayOf()),
                ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(e.a_2.a(175, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(m_2.b(226, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(m_2.b(77, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(e.a_2.a(113, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(platform).addCallBackReportListener(callBack)
        }

        // Runs on the first call whatever the platform is, even null or unmatched. For example, a
        // first call with an unknown platform registers only this default set, and a later call
        // with a matching platform still adds that platform's set.
        if (!initialized) {
            ConditionUtils.registerConditionUtils(m_2.b(144, byteArrayOf()), ConditionUtils())
            KeyBehaviorsManager.registerKeyBehaviorsManager(m_2.b(219, byteArrayOf()),
                KeyBehaviorsManager())
            KeyBehaviorsUtils.registerKeyBehaviorsUtils(e.a_2.a(54, byteArrayOf()), KeyBehaviorsUtils())
            ActiveConfigUtils.registerActiveConfigUtils(m_2.b(232, byteArrayOf()), ActiveConfigUtils())
            ActiveManager.registerActiveManager(e.a_2.a(233, byteArrayOf()), ActiveManager())
            ConditionUtils.getConditionUtils(m_2.b(84, byteArrayOf()))
                .addCallBackReportListener(KeyBehaviorCallback(this))
            initialized = true
            LogUtil.d(e.a_2.a(213, byteArrayOf()), e.a_2.a(96, byteArrayOf()))
        }
    }

    /**
     * Callbacks are only appended, never removed, and they are notified at the end of
     * initEachModule.
     */
    fun setActiveKeyBehaviorInitSuccessCallBack(callback: ActiveKeyBehaviorInitSuccessCallBack?) {
        callBacks.add(callback)
    }

    /**
     * The event name and data are passed to checkConditions on every registered ConditionUtils,
     * each with its own key. Nothing happens when the registry is null or empty, and events sent
     * before registration are not kept.
     */
    fun trackEvent(eventName: String?, dataMap: HashMap<String, String>?) {
        val maps = ConditionUtils.instanceMaps
        if (maps != null && maps.isNotEmpty()) {
            for (key in maps.keys) {
                ConditionUtils.getConditionUtils(key).checkConditions(key, eventName, dataMap)
            }
        }
    }
}
