/*
 * Periodically polls every Tracker's timing statistics on the main thread and reports each tracker
 * whose success count has changed since the previous poll, sending the report through a dedicated
 * reporter Tracker. init() must run first: it builds the reporter and calls start(), which posts
 * the first delayed message. Each handled message runs reportChanges() and then posts the next
 * one, so the loop keeps itself going. lastValues carries the last seen count for each appId
 * between polls, which keeps unchanged trackers from being reported again.
 */
package com.mbridge.msdk.tracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.mbridge.msdk.tracker.strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * 定时检查各 Tracker 的统计数据，如果有变化则上报
 */
class ReportScheduler private constructor() {
    private var reporter: Tracker? = null
    private var config: TrackerConfig? = null

    @Volatile
    private var started = false
    /**
     * Default poll period of 30 seconds; init() overwrites it with its interval argument exactly
     * as given.
     */
    private var intervalMillis = 30 * 1000
    /**
     * Last success count seen per appId, stored as a string. An entry is written before the report
     * is sent, so a send that fails, or is skipped because reporter is null, is not retried for
     * the same count.
     */
    private val lastValues: MutableMap<String?, String?> = HashMap<String?, String?>()
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            when (message.what) {
                1 -> try {
                    reportChanges()
                    // Drops any other queued tick, so only the one posted next stays pending.
                    handler.removeMessages(1)
                    scheduleNext()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun scheduleNext() {
        try {
            handler.sendEmptyMessageDelayed(1, intervalMillis.toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报有变化的统计数据
     */
    fun reportChanges() {
        val trackers = Tracker.getAllTrackers()
        if (trackers.isEmpty()) {
            return
        }
        // An exception outside the inner per-event catch ends the whole pass, so the remaining
        // trackers wait for the next tick.
        try {
            for (tracker in trackers) {
                val name = tracker!!.appId
                // The tracker whose appId equals this decoded constant is never reported.
                if (StringDecoder.decode(251, byteArrayOf()) == name) continue
                val sessionId = tracker.sessionId
                val statistics = tracker.timingStats
                // Index 1 is reported as the sum and index 0 as the success count; a zero sum
                // skips the tracker without touching lastValues.
                val sum = statistics[1]
                if (sum == 0L) {
                    continue
                }
                val successCount = statistics[0]
                // Example: a first poll with count 3 reports and stores "3"; a later poll still at
                // 3 is skipped, and one at 5 reports again and stores "5".
                if (lastValues.containsKey(name)) {
                    val previous = lastValues[name]
                    if (successCount.toString() == previous) {
                        continue
                    }
                }
                lastValues[name] = successCount.toString()
                val reporter = reporter
                if (reporter != null) {
                    try {
                        val trackerEvent = TrackerEvent(m_2.b(71, byteArrayOf()))
                        trackerEvent.setReportType(1)
                        val jsonObject = JSONObject()
                        jsonObject.put(m_2.b(178, byteArrayOf()), StringDecoder.decode(237, byteArrayOf()))
                        jsonObject.put(StringDecoder.decode(41, byteArrayOf()), name)
                        jsonObject.put(m_2.b(248, byteArrayOf()), sum)
                        jsonObject.put(m_2.b(47, byteArrayOf()), sessionId)
                        jsonObject.put(StringDecoder.decode(177, byteArrayOf()), successCount)
                        trackerEvent.setProperties(jsonObject)
                        reporter.track(trackerEvent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 启动调度器
     */
    @Synchronized
    fun start() {
        // started is never cleared, so repeated init() calls replace the reporter but never start
        // a second chain of ticks.
        if (started) return
        started = true
        scheduleNext()
    }

    /**
     * 初始化
     */
    fun init(context: Context?, config: TrackerConfig?, interval: Int, jsonObject: JSONObject?) {
        this.config = config
        intervalMillis = interval
        reporter = Tracker.getInstance(StringDecoder.decode(65, byteArrayOf()), context, config)
        reporter?.setExtras(jsonObject)
        reporter?.startTracking()
        start()
    }

    companion object {
        @Volatile
        private var instance: ReportScheduler? = null
        fun getInstance(): ReportScheduler {
            if (instance == null) {
                synchronized(ReportScheduler::class.java) {
                    if (instance == null) {
                        instance = ReportScheduler()
                    }
                }
            }
            return instance!!
        }
    }
}
