/*
 * Fires tracking events at fixed delays measured in foreground time since initDurationTracker ran.
 * Going to the background cancels every pending post and notes the time. Coming back adds the time
 * away to pausedDuration and posts the remaining events again. All three calls share startTime, so
 * initDurationTracker must run first.
 */
package com.brilavan.tj.dnstatistics.business

import android.os.Handler

import com.brilavan.core.common.utils.LogUtil

import e.StringDecoder

import kotlin.jvm.internal.m_2

/**
 * One shared instance, created lazily by getInstance because the constructor is private.
 */
class SDKTimeEventReporter private constructor() {

    private var startTime: Long = 0
    private var backgroundTime: Long = 0
    private val handler = Handler()
    /**
     * Total time spent in the background, subtracted so that delays count only foreground time.
     */
    private var pausedDuration: Long = 0
    private var isForeground = true
    private val events: Array<String> = arrayOf()
    /**
     * Matched to events by index, so events must be at least as long as delays.
     */
    private val delays: LongArray = longArrayOf()

    companion object {
        private var instance:SDKTimeEventReporter? = null
        @JvmStatic
        fun getInstance(): SDKTimeEventReporter {
            if (instance == null){
                instance = SDKTimeEventReporter()
            }
            return instance!!
        }
    }

    private fun scheduleEvents() {
        try{
            LogUtil.i(StringDecoder.decode(9, byteArrayOf(102, 82, 99, 54, 88, 106, 66, 68, 78, 49, 89, 105, 83, 122, 104, 77, 74, 85, 89, 49, 10)),
                StringDecoder.decode(252, byteArrayOf()))
            val elapsed = System.currentTimeMillis() - startTime - pausedDuration

            for (i in delays.indices) {
                // For example, a delay of 60000 with 45000 elapsed posts after 15000 ms; events
                // whose delay has passed are skipped, so reposting does not fire them twice.
                val remainingDelay = delays[i] - elapsed
                if (remainingDelay > 0) {
                    val event = events[i]
                    handler.postDelayed({
                        val hashMap = HashMap<String, Any>() // 明确类型
                        hashMap.put(m_2.b(249, byteArrayOf()),event)
                        DNLogicManager.getInstance().trackEvents(event,hashMap)
                        if (event == m_2.b(193, byteArrayOf())){
                            // This event clears every callback still pending on the handler.
                            handler.removeCallbacksAndMessages(null)
                        }
                    }, remainingDelay)
                }
            }
        }catch (e:Throwable){
            e.printStackTrace()
            LogUtil.i(m_2.b(47, byteArrayOf()), m_2.b(249, byteArrayOf()) + e)
        }
    }

    fun initDurationTracker() {
        startTime = System.currentTimeMillis()
        scheduleEvents()
    }

    fun onAppBackground() {
        LogUtil.i(m_2.b(20, byteArrayOf()), StringDecoder.decode(147, byteArrayOf()) + isForeground)
        // The guard ignores repeated calls so backgroundTime keeps the first leave time.
        if (isForeground) {
            isForeground = false
            backgroundTime = System.currentTimeMillis()
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun onAppForeground() {
        LogUtil.i(StringDecoder.decode(230, byteArrayOf()), StringDecoder.decode(218, byteArrayOf()) + isForeground)
        if (!isForeground) {
            isForeground = true
            pausedDuration += System.currentTimeMillis() - backgroundTime
            scheduleEvents()
        }
    }

}
