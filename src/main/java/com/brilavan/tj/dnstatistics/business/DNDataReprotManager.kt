/*
 * Singleton that owns at most one daemon Timer, which runs ReportTask every gap seconds. A second
 * startTimer call is ignored until stopTimer cancels the timer and clears it.
 */
package com.brilavan.tj.dnstatistics.business

import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import java.util.Timer

/**
 * 定时上报管理：按间隔值（秒）周期执行 ReportTask
 */
class DNDataReprotManager private constructor() {

    private var timer: Timer? = null

    @Synchronized
    fun startTimer() {
        if (timer != null) {
            return
        }
        // For example, a gap of 30 gives 30000 ms for both the first delay and each later period.
        val period = DNDataUtils.getInstance().gap * 1000L
        timer = Timer(true).apply { schedule(ReportTask(), period, period) }
    }

    @Synchronized
    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    companion object {
        private val instance = DNDataReprotManager()

        @JvmStatic
        fun getInstance(): DNDataReprotManager = instance
    }
}
