/*
 * Decides whether a feature stays enabled by checking two configured limits: total elapsed seconds
 * and a total operation count, both kept in MMKV so they last across restarts. Callers get the one
 * lazily created instance through getInstance. Reading isFunctionEnabled checks the limits and
 * also updates the stored time totals. recordOperation adds one to the stored count. Any exception
 * on either path is logged and the code falls back to the permissive result.
 */
package com.brilavan.ad.risk

import com.brilavan.ad.util.XFounConfig
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import decoding.StringDecoder
import kotlin.jvm.internal.m_2

class RiskControlManager {
    private constructor()

    companion object {
        // Null until the first getInstance call creates the single instance.
        private var instance: RiskControlManager? = null

        @JvmStatic
        fun getInstance(): RiskControlManager {
            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check under the class lock stops two threads that both saw null from each
            // creating one.
            if (instance == null) {
                synchronized(RiskControlManager::class.java) {
                    if (instance == null) {
                        instance = RiskControlManager()
                    }
                }
            }
            return instance!!
        }
    }

    //累计时长或累计操作次数达到上限时返回false
    val isFunctionEnabled: Boolean
        get() {
            try {
                val riskDuration: Int = XFounConfig.riskDuration
                val riskMaxCount: Int = XFounConfig.riskMaxCount
                LogUtil.d(
                    "RiskControlManager",
                    StringDecoder.decode(122, byteArrayOf()) + riskDuration + StringDecoder.decode(
                        233,
                        byteArrayOf()
                    ) + riskMaxCount
                )
                // A zero or negative value for either limit turns the check off and returns true
                // before anything is read or written, so no time builds up while the check is off.
                if (riskDuration <= 0 || riskMaxCount <= 0) {
                    return true
                }
                // Stored times are in whole seconds, so riskDuration is compared in seconds.
                val currTime: Long = System.currentTimeMillis() / 1000
                val lastTime: Long = MMKVUtils.getLong(StringDecoder.decode(10, byteArrayOf()), 0)
                var totalTime: Long = MMKVUtils.getLong(m_2.b(18, byteArrayOf()), 0)
                // With no stored timestamp (default 0), the current time is only saved, and
                // counting elapsed time starts from the next query.
                if (lastTime == 0L) {
                    MMKVUtils.putLong(StringDecoder.decode(55, byteArrayOf()), currTime)
                } else {
                    // The whole gap since the last query is added, however long it was. For
                    // example, last 1000 and now 1060 add 60 to the total. A clock set backwards
                    // makes the gap negative and lowers the total.
                    val time: Long = currTime - lastTime
                    totalTime += time
                    MMKVUtils.putLong(m_2.b(175, byteArrayOf()), totalTime)
                    MMKVUtils.putLong(m_2.b(65, byteArrayOf()), currTime)
                    LogUtil.d("RiskControlManager", StringDecoder.decode(228, byteArrayOf()) + time)
                }
                LogUtil.d(
                    "RiskControlManager",
                    m_2.b(167, byteArrayOf()) + currTime + m_2.b(5, byteArrayOf()) + lastTime + StringDecoder.decode(
                        9,
                        byteArrayOf()
                    ) + totalTime
                )
                val totalClick: Int = MMKVUtils.getInt(StringDecoder.decode(68, byteArrayOf()), 0)
                LogUtil.d("RiskControlManager", m_2.b(142, byteArrayOf()) + totalClick)
                // Reaching either limit disables the feature. For example, riskDuration 3600 with
                // a total of 3600 makes timeFlag true and the result false.
                val timeFlag: Boolean = totalTime >= riskDuration
                val clickFlag: Boolean = totalClick >= riskMaxCount
                LogUtil.d(
                    "RiskControlManager",
                    StringDecoder.decode(57, byteArrayOf()) + timeFlag + StringDecoder.decode(
                        167,
                        byteArrayOf()
                    ) + clickFlag
                )
                return !(timeFlag || clickFlag)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                LogUtil.d("RiskControlManager", m_2.b(162, byteArrayOf()) + throwable)
            }
            // Only reached after an exception, so any failure leaves the feature enabled.
            return true
        }

    /**
     * Adds one to the stored operation count. Returns false only when the count limit is zero or
     * negative, in which case nothing is stored; otherwise it returns true, even when the update
     * threw.
     */
    fun recordOperation(): Boolean {
        try {
            val maxClick: Int = XFounConfig.riskMaxCount
            if (maxClick <= 0) {
                return false
            }
            LogUtil.d("RiskControlManager", m_2.b(177, byteArrayOf()))
            val totalClick: Int =
                MMKVUtils.getInt(StringDecoder.decode(182, byteArrayOf()), 0) + 1
            MMKVUtils.putInt(m_2.b(52, byteArrayOf()), totalClick)
        } catch (t: Throwable) {
            t.printStackTrace()
            LogUtil.d("RiskControlManager", StringDecoder.decode(254, byteArrayOf()) + t)
        }
        return true
    }
}
