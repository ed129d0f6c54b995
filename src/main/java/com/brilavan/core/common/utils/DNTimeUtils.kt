/*
 * Keeps a process-wide time source that can be corrected against NTP servers. checkTime, run
 * through TaskManager, asks each configured server in turn with DNNtpClient. It records the first
 * success as a pair of elapsed-realtime tick and corrected wall time. date then extrapolates from
 * that pair, or uses the local clock when no calibration exists.
 */
package com.brilavan.core.common.utils

import android.os.SystemClock
import bytes.ByteStringDecoder
import com.brilavan.core.common.task.TaskManager
import kotlin.jvm.internal.m_2
import java.util.Date

class DNTimeUtils {
    companion object {
        @JvmField
        var TAG = "DNTimeUtils"

        @JvmStatic
        private var instance: DNTimeUtils? = null

        @JvmStatic
        fun getInstance(): DNTimeUtils {
            // The instance is created lazily on the first call.
            if(instance == null) {
                instance = DNTimeUtils()
            }
            return instance!!
        }
    }

    private var ntpServers: Array<String> = arrayOf()
    private var calibrationWallTime: Long = 0
    private var calibrationElapsedTime: Long = 0
    @JvmField
    var isCalibrated: Boolean = false

    /** The NTP servers checkTime asks, in order. */
    fun setNtpServers(servers: Array<String>) {
        ntpServers = servers
    }

    fun checkTime() {
        TaskManager.getInstance().runProxy {
            val util = DNNtpClient()
            for(server in ntpServers) {
                // Each server gets a 30000 ms timeout, and the loop stops at the first server that
                // answers; an empty list leaves the state unchanged.
                if(util.requestTime(server, 30000)) {
                    val now = util.ntpTime + SystemClock.elapsedRealtime() - util.ntpTimeReference
                    LogUtil.i(TAG, m_2.b(7, ByteStringDecoder.decode(byteArrayOf())) + (now / 1000))
                    calibrationElapsedTime = SystemClock.elapsedRealtime()
                    // Pairs the tick with the offset-corrected wall clock so that date can later
                    // add elapsed time to it.
                    calibrationWallTime = System.currentTimeMillis() + util.timeOffset
                    isCalibrated = true
                    break
                }
            }
        }
    }

    val date: Date
        get() {
        var now = SystemClock.elapsedRealtime()
        // A zero tick marks the uncalibrated state, and the expression then reduces to
        // System.currentTimeMillis().
        if(calibrationElapsedTime == 0L) {
            now -= SystemClock.elapsedRealtime() - System.currentTimeMillis()
        }
        else {
            // Example: calibrated at tick 5000 with a corrected wall time of 1000200, a later tick
            // of 8000 gives 8000 - (5000 - 1000200) = 1003200.
            now -= (calibrationElapsedTime - calibrationWallTime)
        }
        return Date(now)
    }

    val elapsedRealtime: Long
        get() {
        return  SystemClock.elapsedRealtime()
    }

}
