/*
 * Reads one integer field from the JSON limit string in the ad config that CoreManager supplies,
 * adding it to a starting value of 0.
 */
package com.brilavan.ad.nat.util

import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.config.ADConfig
import strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object ConfigUtil {
    /**
     * Reads an integer from the limit parameter of the ad config; 0 when it is missing or invalid.
     */
    @JvmStatic
    fun getMF_R(): Int {
        var R = 0
        val coreMgr: CoreManager = CoreManager.getInstance()
        val adConfig: ADConfig? = coreMgr.getAdConfig()
        if (adConfig != null) {
            val limitParam = adConfig.getLimitParam()
            LogUtil.d(m_2.b(225, byteArrayOf()), StringDecoder.decode(164, byteArrayOf()) + limitParam)
            if (!TextUtils.isEmpty(limitParam)) {
                try {
                    val limitObj = JSONObject(limitParam)
                    // optInt yields 0 when the key is absent or its value is not numeric, so valid
                    // JSON without that field also ends in 0.
                    val num = limitObj.optInt(StringDecoder.decode(66, byteArrayOf()))
                    LogUtil.d(m_2.b(251, byteArrayOf()), m_2.b(9, byteArrayOf()) + num)
                    R += num
                } catch (e: Exception) {
                    // Malformed JSON throws here; the trace is printed and R keeps its starting 0.
                    e.printStackTrace()
                }
            }
        }
        return R
    }
}
