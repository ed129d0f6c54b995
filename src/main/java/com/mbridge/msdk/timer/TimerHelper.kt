/*
 * Forwards interstitial and reward unit registrations to the TimerManager singleton and starts its
 * periodic polling from the loaded configuration. Exceptions from the manager are logged here and
 * never reach the caller. start reads a delay in seconds, taken from ConfigHelper's result or from
 * the default settings, and converts it to milliseconds. The helper keeps no state beyond its
 * single instance, which is created on first use.
 */
package com.mbridge.msdk.timer

import com.mbridge.msdk.foundation.tools.Logger2
import config.ConfigHelper
import com.mbridge.msdk.setting.SettingManager2
import obfuscation.ObfuscatedStrings
import kotlin.jvm.internal.m_2

/**
 * Timer帮助类
 */
class TimerHelper private constructor() {

    fun addInterstitialList(placementId: String, unitId: String) {
        try {
            TimerManager.getInstance().addInterstitialItem(
                placementId,
                unitId
            )
        } catch (e: Exception) {
            Logger2.logError(
                m_2.b(89, byteArrayOf()),
                m_2.b(144, byteArrayOf()) + e.message
            )
        }
    }

    fun addRewardList(placementId: String?, unitId: String) {
        try {
            TimerManager.getInstance().addRewardItem(placementId, unitId)
        } catch (e: Exception) {
            Logger2.logError(
                ObfuscatedStrings.decode(140, byteArrayOf()),
                m_2.b(62, byteArrayOf()) + e.message
            )
        }
    }

    fun start() {
        val setting = ConfigHelper.loadConfig(SettingManager2.getInstance())
        val config = setting ?: SettingManager2.getInstance().getDefaultSettings()
        // The value is in seconds and becomes milliseconds below; for example, 30 becomes 30000
        // ms.
        val intervalMillis: Int = config.autoCloseDelay
        // A zero or negative delay leaves the timer unstarted.
        if (intervalMillis > 0)
            TimerManager.getInstance().start(intervalMillis = (intervalMillis * 1000).toLong())
    }

    companion object {

        /**
         * The holder object delays creating the instance until getInstance first reads it.
         */
        private object TimerHelperHolder {
            val INSTANCE = TimerHelper()
        }

        @JvmStatic
        fun getInstance(): TimerHelper {
            return TimerHelperHolder.INSTANCE
        }
    }


}
