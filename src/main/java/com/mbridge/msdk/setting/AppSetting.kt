/*
 * Converts app settings between an AppSetting and a JSON string. fromJson hands parsing to
 * SettingConfig.parseConfig and turns null, empty or unparsable input into null; toJson writes the
 * same 23 fields, each under the key expression parseConfig uses for it, so a string from toJson
 * reads back into the same values of those fields. Both sides log failures only when
 * MBridgeConstans.DEBUG is on.
 */
package com.mbridge.msdk.setting

import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2
import org.json.JSONObject

open class AppSetting : SettingConfig() {
    companion object {
        @JvmStatic
        fun fromJson(json: String?): AppSetting? {
            // An empty or null string returns null before JSONObject is built, so json!! cannot
            // throw here.
            return if (TextUtils.isEmpty(json)) null else try {
                SettingConfig.parseConfig(JSONObject(json!!))
            } catch (ex: Exception) {
                if (MBridgeConstans.DEBUG) {
                    Logger2.error(
                        e.a_2.a(160, byteArrayOf()), m_2.b(90, byteArrayOf()), ex
                    )
                }
                // Malformed JSON ends here as null rather than an exception.
                null
            }
        }
    }

    fun toJson(): String? {
        return try {
            val jsonObject = JSONObject()
            // JSONObject.put with a null value removes the key, so a null appId, cdnUrl, apiPath,
            // userAgent or helpUrl is left out and parseConfig reads it back as null.
            jsonObject.put(m_2.b(136, byteArrayOf()), appId)
            jsonObject.put(m_2.b(90, byteArrayOf()), getJsonCount())
            jsonObject.put(e.a_2.a(249, byteArrayOf()), isLoaded())
            jsonObject.put(m_2.b(70, byteArrayOf()), cacheTtl)
            jsonObject.put(e.a_2.a(85, byteArrayOf()), fetchInterval)
            jsonObject.put(m_2.b(36, byteArrayOf()), isSplashEnabled())
            jsonObject.put(m_2.b(169, byteArrayOf()), isReady())
            jsonObject.put(e.a_2.a(232, byteArrayOf()), sessionTimeout)
            jsonObject.put(e.a_2.a(189, byteArrayOf()), rewardInterval)
            jsonObject.put(m_2.b(212, byteArrayOf()), getCdnUrl())
            jsonObject.put(m_2.b(184, byteArrayOf()), getPageLimit())
            jsonObject.put(m_2.b(16, byteArrayOf()), getLastSyncTime())
            jsonObject.put(e.a_2.a(75, byteArrayOf()), getShowTimeout())
            jsonObject.put(m_2.b(61, byteArrayOf()), getSettingVersion())
            jsonObject.put(e.a_2.a(139, byteArrayOf()), getAutoCloseDelay())
            jsonObject.put(m_2.b(12, byteArrayOf()), getApiPath())
            jsonObject.put(m_2.b(253, byteArrayOf()), getExpireSeconds())
            jsonObject.put(e.a_2.a(184, byteArrayOf()), isEnabled())
            jsonObject.put(e.a_2.a(9, byteArrayOf()), getAdSourceType())
            jsonObject.put(e.a_2.a(126, byteArrayOf()), getTimeoutSeconds())
            jsonObject.put(e.a_2.a(238, byteArrayOf()), getUserAgent())
            jsonObject.put(m_2.b(102, byteArrayOf()), getRefreshCount())
            jsonObject.put(e.a_2.a(255, byteArrayOf()), getHelpUrl())
            jsonObject.toString()
        } catch (th: Throwable) {
            if (MBridgeConstans.DEBUG) {
                Logger2.error(
                    m_2.b(149, byteArrayOf()), m_2.b(243, byteArrayOf()), th
                )
            }
            // Any failure while building the string gives null to the caller.
            null
        }
    }
}
