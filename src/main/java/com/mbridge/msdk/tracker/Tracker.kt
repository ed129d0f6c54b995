/*
 * Tracks events for one key. One instance is kept per non-empty key in a shared map, and each
 * instance passes its state to a TrackerSession created in its init block. An event must pass the
 * started check and the session's reportability check. Its timestamp is then added on the caller's
 * thread. The rest of the work runs on the session's executor: recording, adding the session id
 * and two timing stats, and processing. Failures in queued work are logged and swallowed, so
 * callers never see them.
 */
package com.mbridge.msdk.tracker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.mbridge.msdk.tracker.strings.ObfuscatedStrings
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class Tracker private constructor(s: String, context: Context?, config: TrackerConfig?) {
    private val core: TrackerSession
    val extras: JSONObject
        get() = core.getExtras()

    val sessionId: String
        get() = core.getSessionId()

    val timingStats: LongArray
        get() = core.getReportStore()!!.stats

    val appId: String
        get() = core.getAppId()

    val isStarted: Boolean
        get() = !core.isNotStarted()

    fun startTracking(): String {
        // Calling this twice does no harm: an already started tracker returns its current session
        // id without starting again.
        if (isStarted) {
            if (TrackerDebug.enabled) Log.e(ObfuscatedStrings.decode(187, byteArrayOf()), ObfuscatedStrings.decode(91, byteArrayOf()))
            return sessionId
        }
        return core.start()
    }

    fun setExtras(extras: JSONObject?) {
        core.setExtras(extras)
    }

    /**
     * Returns true only if the tracker was started and the event passed the reportability check.
     * The actual work still happens later, on the executor.
     */
    fun trackName(value: String): Boolean {
        return trackSafely(TrackerEvent(value))
    }

    fun track(event: TrackerEvent?) {
        trackEvent(event)
    }

    fun trackEvent(event: TrackerEvent?) {
        // Events sent before startTracking succeeds are dropped, not buffered.
        if (core.isNotStarted()) {
            if (TrackerDebug.enabled) Log.d(ObfuscatedStrings.decode(154, byteArrayOf()), ObfuscatedStrings.decode(253, byteArrayOf()))
            return
        }
        if (event == null) return
        if (!isTrackable(event)) return
        val data = event.data
        // The time is taken on the caller's thread before queuing, so it reflects the call time
        // rather than when the executor reaches the task.
        if (data != null && !data.has(ObfuscatedStrings.decode(205, byteArrayOf()))) {
            try {
                data.put(ObfuscatedStrings.decode(255, byteArrayOf()), System.currentTimeMillis())
            } catch (e: Exception) {
                Log.e(kotlin.jvm.internal.m_2.b(157, byteArrayOf()), ObfuscatedStrings.decode(162, byteArrayOf()), e)
            }
        }
        // The task changes the caller's data object after trackEvent has returned.
        val task = Runnable {
            try {
                core.getReportStore()!!.recordEvent(event)
                if (data != null) {
                    data.put(ObfuscatedStrings.decode(157, byteArrayOf()), sessionId)
                    val stats = timingStats
                    // Entries 0 and 1 of the report store's stats array are copied into the data,
                    // so the array must hold at least two values.
                    data.put(kotlin.jvm.internal.m_2.b(196, byteArrayOf()), stats[0])
                    data.put(kotlin.jvm.internal.m_2.b(224, byteArrayOf()), stats[1])
                    event.data = data
                }
                // The config's maxAgeMillis is set as the event duration before the store
                // processes the event.
                event.setDuration(core.getConfig().maxAgeMillis.toLong())
                core.getReportStore()!!.processEvent(event)
            } catch (ex: Exception) {
                Log.d(kotlin.jvm.internal.m_2.b(10, byteArrayOf()), kotlin.jvm.internal.m_2.b(195, byteArrayOf()), ex)
            }
        }
        try {
            core.getExecutor()!!.execute(task)
        } catch (e2: Exception) {
            if (TrackerDebug.enabled) Log.e(ObfuscatedStrings.decode(112, byteArrayOf()), kotlin.jvm.internal.m_2.b(244, byteArrayOf()), e2)
        }
    }

    private fun isTrackable(event: TrackerEvent?): Boolean {
        // Repeats the null and empty-name checks, then defers to the session's callback and name
        // lists.
        return !(TrackerUtils.isNull(event) || TextUtils.isEmpty(event!!.name)) && core.isReportable(event)
    }

    fun initialize() {
        // Both steps run on the executor: pending changes are reported first, then the session
        // uploader is asked to flush.
        val task = Runnable {
            try {
                ReportScheduler.getInstance().reportChanges()
                core.getSessionUploader()!!.requestFlush()
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) Log.e(ObfuscatedStrings.decode(92, byteArrayOf()), kotlin.jvm.internal.m_2.b(74, byteArrayOf()), ex)
            }
        }
        try {
            core.getExecutor()!!.execute(task)
        } catch (e2: Exception) {
            if (TrackerDebug.enabled) Log.e(kotlin.jvm.internal.m_2.b(151, byteArrayOf()), kotlin.jvm.internal.m_2.b(177, byteArrayOf()), e2)
        }
    }

    fun trackSafely(event: TrackerEvent?): Boolean {
        return try {
            // trackEvent repeats these checks. They also run here so that the return value says
            // whether the event was accepted.
            val trackable = isStarted && isTrackable(event)
            if (trackable) trackEvent(event)
            trackable
        } catch (ex: Exception) {
            false
        }
    }

    companion object {
        /**
         * Shared by all Tracker instances, with one entry per key.
         */
        private val instances = ConcurrentHashMap<String, Tracker?>()
        @JvmStatic
        fun getAllTrackers(): Array<Tracker?> {
            val trackers = instances
            val result = arrayOfNulls<Tracker>(trackers.size)
            try {
                var i = 0
                // The array is sized before the loop. If entries are added meanwhile, the loop can
                // throw, and the partly filled array is returned.
                for ((_, value) in trackers) {
                    result[i] = value
                    i++
                }
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) Log.e(ObfuscatedStrings.decode(99, byteArrayOf()), kotlin.jvm.internal.m_2.b(156, byteArrayOf()), ex)
            }
            return result
        }

        @JvmStatic
        fun getInstance(s: String?, context: Context?, config: TrackerConfig?): Tracker? {
            // A null or empty key yields null. An existing instance is returned as it is, so the
            // context and config passed in later calls are ignored for that key.
            if (TextUtils.isEmpty(s)) return null
            val trackers = instances
            var tracker = trackers[s!!]
            if (TrackerUtils.isNull(tracker)) {
                tracker = Tracker(s, context, config)
                trackers[s] = tracker
            }
            return tracker
        }
    }

    init {
        // The session gets this tracker as its owner. Context and config are only stored here;
        // start() checks them later.
        core = TrackerSession(s, this)
        core.setContext(context)
        core.setConfig(config)
    }
}
