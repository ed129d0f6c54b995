/*
 * Builds per-unit ad settings objects: a bare instance, preset instances with fixed field values
 * for a given unit id, or one parsed from a JSON string. The presets differ only in which fields
 * they fill and with what numbers, and any field a preset leaves alone keeps whatever a new
 * AdUnitSettings starts with. Parsing hands the JSON object to AdUnitSettings.parse, and any
 * failure there comes back as null rather than as an exception.
 */
package com.mbridge.msdk.setting

import android.text.TextUtils

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

import org.json.JSONObject

/**
 * Declares no members of its own, so every field the factories below set belongs to
 * AdUnitSettings.
 */
open class UnitSetting : AdUnitSettings() {

    companion object {
        @JvmStatic
        fun create(): UnitSetting = UnitSetting()

        /**
         * Fills only the id, video policy, placement type, retry count, priority and bid type. If
         * a setter throws, the error is logged in debug builds and the partly filled object is
         * still returned, so this never returns null.
         */
        @JvmStatic
        fun createDefault(placementId: String?): UnitSetting {
            val ret = UnitSetting()
            try {
                ret.unitId = placementId
                ret.videoPolicy = 1
                ret.placementType = 1
                ret.maxRetry = 5
                ret.priority = 1
                ret.bidType = 1
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    Logger2.error(m_2.b(209, byteArrayOf()), e.message)
                }
            }
            return ret
        }

        /**
         * Sets every field outside any try, so a throwing setter reaches the caller. Priority and
         * bid type are -2 here, where createDefault uses 1.
         */
        @JvmStatic
        fun createExtended(unitId: String?): UnitSetting {
            val cfg = UnitSetting()
            val whitelist = ArrayList<Int>()
            whitelist.add(1)
            val blacklist = ArrayList<Int>()
            blacklist.add(8)
            blacklist.add(8)
            cfg.videoPolicy = 1
            cfg.unitId = unitId
            cfg.whiteList = whitelist
            cfg.blackList = blacklist
            cfg.placementType = 1
            cfg.priority = -2
            cfg.bidType = -2
            cfg.maxRetry = 5
            cfg.nextUpdate = 3600L
            cfg.dataMode = 2
            cfg.sessionTimeout = 1
            cfg.cacheLimit = 100
            cfg.sortOrder = 0
            cfg.minRequest = 1
            cfg.maxDuration = 0
            cfg.refreshInterval = 60
            cfg.loadMode = 10
            cfg.ttl = 60
            return cfg
        }

        /**
         * Uses the same whitelist, policy, type, priority, bid type, retry, update and data mode
         * values as createExtended. It differs in two fields: 30 is its only blacklist entry and
         * its sessionTimeout is 3. It leaves cacheLimit through ttl at their defaults, and errors
         * are logged and swallowed as in createDefault.
         */
        @JvmStatic
        fun createBasic(unitId: String?): UnitSetting {
            val config = UnitSetting()
            try {
                val whitelist = ArrayList<Int>()
                whitelist.add(1)
                config.whiteList = whitelist
                val blacklist = ArrayList<Int>()
                blacklist.add(30)
                config.blackList = blacklist
                config.unitId = unitId
                config.videoPolicy = 1
                config.placementType = 1
                config.priority = -2
                config.bidType = -2
                config.maxRetry = 5
                config.nextUpdate = 3600L
                config.dataMode = 2
                config.sessionTimeout = 3
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    Logger2.error(
                        m_2.b(8, byteArrayOf()),
                        e.message,
                    )
                }
            }
            return config
        }

        /**
         * Starts from a bare instance and sets only the unit id and a sessionTimeout of 0, so
         * every other field keeps its default.
         */
        @JvmStatic
        fun createDisabled(unitId: String?): UnitSetting {
            val config = create()
            config.unitId = unitId
            config.sessionTimeout = 0
            return config
        }

        /**
         * Null or empty input returns null before any JSON is built. Malformed JSON, or a failing
         * AdUnitSettings.parse, is logged in debug builds and also gives null, so callers must
         * treat null as covering both cases.
         */
        @JvmStatic
        fun parse(json: String?): UnitSetting? {
            if (TextUtils.isEmpty(json)) {
                return null
            }
            return try {
                AdUnitSettings.parse(JSONObject(json))
            } catch (e: Exception) {
                if (MBridgeConstans.DEBUG) {
                    Logger2.error(
                        m_2.b(228, byteArrayOf()),
                        StringDecoder.decode(11, byteArrayOf()),
                        e,
                    )
                }
                null
            }
        }
    }
}
