/*
 * Parses a JSON string into NetworkSettings. Absent host and port keys fall back to values from
 * the DomainHostConfig singleton, and the remaining keys fall back to fixed numbers.
 */
package com.mbridge.msdk.setting

import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

class NetworkSettings {
    var primaryUrl: String? = null
    var backupUrl: String? = null
    var bufferSize: Int = 0
    private var enabled: Int = 1
    private var sampleRate: Int = 1
    var reportMode: Int = 0
    var intervalSeconds: Int = 30
    private var sampleCount: Int = 0
    private var trackingLevel: Int = 0

    fun setTrackingLevel(level: Int) {
        trackingLevel = level
    }

    companion object {
        @JvmStatic
        fun parse(jsonString: String?): NetworkSettings? {
            var settings: NetworkSettings? = null
            try {
                val jsonObject = JSONObject(jsonString)
                settings = NetworkSettings()
                settings.apply {
                    primaryUrl = jsonObject.optString(StringDecoder.decode(130, byteArrayOf()), DomainHostConfig.getInstance().MonitorHost)
                    backupUrl = jsonObject.optString(m_2.b(130, byteArrayOf()), DomainHostConfig.getInstance().tcpMonitorHost)
                    bufferSize = jsonObject.optInt(m_2.b(25, byteArrayOf()), DomainHostConfig.getInstance().monitorPort)
                    // trackingLevel is private, but the companion can assign it directly; an
                    // absent key gives 1, not the field's initial 0.
                    trackingLevel = jsonObject.optInt(m_2.b(101, byteArrayOf()), 1)
                    intervalSeconds = jsonObject.optInt(m_2.b(251, byteArrayOf()), 30)
                    reportMode = jsonObject.optInt(StringDecoder.decode(149, byteArrayOf()), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // a partially filled instance is returned when parsing fails midway
            return settings
        }
    }
}
