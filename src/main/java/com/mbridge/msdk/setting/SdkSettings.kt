/*
 * Parses a JSON string into SdkSettings. Absent host and port keys fall back to values from the
 * DomainHostConfig singleton, and most other keys fall back to zero. threadCount's setter keeps
 * that value at 1 or more however it is assigned.
 */
package com.mbridge.msdk.setting

import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class SdkSettings {
    var mainUrl: String? = null
    var backupUrl: String? = null
    var sendInterval: Int = 0
    var maxCacheSize: Int = 0
    var threadCount: Int = 1
        set(value) {
            // Values below 1 become 1, e.g. 0 and -3 both store 1, while 1 and above are kept as
            // given.
            field = if (value < 1) 1 else value
        }
    var connectTimeout: Int = 0
    var retryCount: Int = 0
    var readTimeout: Int = 0

    companion object {
        @JvmStatic
        fun parse(jsonString: String?): SdkSettings? {
            var settings: SdkSettings? = null
            try {
                val jsonObject = JSONObject(jsonString)
                settings = SdkSettings()
                settings.apply {
                    mainUrl = jsonObject.optString(m_2.b(106, byteArrayOf()), DomainHostConfig.getInstance().RevenueHost)
                    backupUrl = jsonObject.optString(m_2.b(73, byteArrayOf()), DomainHostConfig.getInstance().tcpRevenueHost)
                    // sendInterval falls back to revenuePort when its key is absent.
                    sendInterval = jsonObject.optInt(StringDecoder.decode(68, byteArrayOf()), DomainHostConfig.getInstance().revenuePort)
                    maxCacheSize = jsonObject.optInt(StringDecoder.decode(66, byteArrayOf()), 0)
                    // This assignment goes through the clamping setter, so a 0 or negative value
                    // in the JSON is stored as 1.
                    threadCount = jsonObject.optInt(StringDecoder.decode(170, byteArrayOf()), 1)
                    connectTimeout = jsonObject.optInt(m_2.b(220, byteArrayOf()), 0)
                    retryCount = jsonObject.optInt(m_2.b(205, byteArrayOf()), 0)
                    readTimeout = jsonObject.optInt(StringDecoder.decode(227, byteArrayOf()), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // a partially filled instance is returned when parsing fails midway
            return settings
        }
    }
}
