/*
 * Keeps a registry of ActiveManager instances by key and decides, per category, how activation
 * config is obtained. Each path looks up ActiveConfigUtils for the category and does nothing if
 * none exists. If a per-category MMKV flag is true, ryActivate runs. Otherwise a cached config
 * string leads to parseCacheActiveConfig, and no cache leads to reqServerAvtiveCfg.
 */
package com.brilavan.track.keybehaviors.manager

import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.track.keybehaviors.utils.ActiveConfigUtils
import decoding.StringDecoder
import kotlin.jvm.internal.m_2
import logtext.LogText
import logvalue.LogValue

class ActiveManager {
    companion object {
        @JvmField
        val instanceMaps = HashMap<String, ActiveManager>()
        @JvmStatic
        fun getActiveManager(key: String): ActiveManager? {
            return instanceMaps[key]
        }

        @JvmStatic
        fun registerActiveManager(key: String, manager: ActiveManager) {
            // The first registration for a key wins. Later managers registered under the same key
            // are ignored, not swapped in.
            if (!instanceMaps.containsKey(key)) {
                instanceMaps[key] = manager
            }

        }
    }

    /**
     * The config request starts before the log line is written.
     */
    fun initialize(categories: String) {
        startReqActiveLaunchCfg(categories)
        val builder = StringBuilder().append(categories)
        LogUtil.d(m_2.b(153, byteArrayOf()), LogText.finish(157, byteArrayOf(), builder))
    }

    fun startReqActiveLaunchCfg(categories: String) {
        var isCacheExsit = false

        // The flag and cache keys are each a constant prefix plus categories, so every category
        // keeps its own flag and cache.
        if (!MMKVUtils.getBoolean(StringDecoder.decode(85, byteArrayOf()) + categories, false)) {
            val srtCfgCache = MMKVUtils.getString(StringDecoder.decode(154, byteArrayOf()) + categories, "")

            // TextUtils.isEmpty treats null and "" alike, so either counts as no cache.
            if (!TextUtils.isEmpty(srtCfgCache)) {
                isCacheExsit = true
                val builder = LogText.startWith(categories)
                LogUtil.d(m_2.b(77, byteArrayOf()), LogValue.finishWithValue(5, byteArrayOf(), builder, srtCfgCache))
            }
            var activeConfigUtils: ActiveConfigUtils? =
                ActiveConfigUtils.getActiveConfigUtils(categories)
            if (isCacheExsit) {
                if (activeConfigUtils != null) {
                    activeConfigUtils?.parseCacheActiveConfig(categories)
                }
            } else {
                if (activeConfigUtils != null) {
                    activeConfigUtils?.reqServerAvtiveCfg(categories)
                }
            }
        } else {
            val builder = LogText.startWith(categories)
            LogUtil.d(m_2.b(56, byteArrayOf()), LogText.finish(176, byteArrayOf(), builder))
            var activeConfigUtils: ActiveConfigUtils? =
                ActiveConfigUtils.getActiveConfigUtils(categories)
            if (activeConfigUtils != null) {
                activeConfigUtils?.ryActivate(categories)
            }

        }
    }
}
