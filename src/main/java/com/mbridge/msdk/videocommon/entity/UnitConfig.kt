/*
 * Holds a unit id and a priority. It can be built from one JSON object or from a JSON array that
 * is parsed into a map keyed by placement id. getForUnit reads that map from the settings of the
 * shared SettingManager. It falls back to createDefault, a fixed id with priority 1, when the
 * placement id is empty or has no entry, and it returns null only if the lookup throws.
 */
package com.mbridge.msdk.videocommon.entity

import android.text.TextUtils

import java.util.HashMap

import kotlin.jvm.internal.m_2

import com.mbridge.msdk.videocommon.setting.SettingManager

import org.json.JSONArray
import org.json.JSONObject

class UnitConfig(private var unitId: String, private var priority: Int) {

    fun getPriority(): Int {
        return priority
    }

    fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    fun getUnitId(): String {
        return unitId
    }

    /**
     * Gives one line of text with the id followed by a quote, then the priority, closed by a
     * brace.
     */
    override fun toString(): String {
        return m_2.b(183, byteArrayOf()) +
                unitId + '\'' +
                m_2.b(155, byteArrayOf()) + priority +
                '}'
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    companion object {
        @JvmStatic
        fun createDefault(): UnitConfig {
            return UnitConfig(e.a_2.a(172, byteArrayOf()), 1)
        }

        @JvmStatic
        fun parseMap(jsonArray: JSONArray?): Map<String, UnitConfig>? {
            // A null or empty array gives null. Each element's placement field becomes its key, so
            // when a placement id repeats, the last element wins.
            if (jsonArray != null && jsonArray.length() > 0) {
                return try {
                    val result = HashMap<String, UnitConfig>()
                    for (i in 0 until jsonArray.length()) {
                        // A non-object element makes the next line throw, and the catch then
                        // returns null for the whole map.
                        val jsonObject = jsonArray.optJSONObject(i)
                        val unitId = jsonObject.optString(m_2.b(154, byteArrayOf()))
                        val priority = jsonObject.optInt(e.a_2.a(167, byteArrayOf()))
                        val placementId = jsonObject.optString(e.a_2.a(90, byteArrayOf()))
                        val item = UnitConfig(unitId, priority)
                        result[placementId] = item
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }

        @JvmStatic
        fun getForUnit(placementId: String?): UnitConfig? {
            return try {
                val settings = SettingManager.getInstance().getSettings()
                var result: UnitConfig? = null
                // TextUtils.isEmpty treats null and an empty string alike, so both get the
                // default.
                if(TextUtils.isEmpty(placementId)) {
                    result = createDefault()
                } else if(settings != null && settings.getUnitConfigs() != null) {
                    // A missing key or a missing settings object leaves result null, and the check
                    // below then replaces it with the default.
                    result = settings.getUnitConfigs()!![placementId] as UnitConfig?
                }
                if (result == null) {
                    result = createDefault()
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun fromJson(jsonObject: JSONObject?): UnitConfig? {
            if (jsonObject != null) {
                return try {
                    val unitId = jsonObject.optString(m_2.b(165, byteArrayOf()))
                    val priority = jsonObject.optInt(m_2.b(98, byteArrayOf()))
                    val placementId = jsonObject.optString(e.a_2.a(69, byteArrayOf()))

                    UnitConfig(unitId, priority)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }
    }
}
