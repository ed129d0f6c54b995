/*
 * Starts a watchdog-driven crash monitor when a configuration flag enables it, and turns each
 * crash it accepts into a tracker event. startCrashMonitor reads the enable flag and a timeout
 * from ConfigProvider, then configures and starts AnrWatchdog with an AsyncCrashCallback. When the
 * callback gets an error text containing a whitelist entry, it hands the upload to the burst
 * thread pool. There, sendCrashReport packs memory info, the timestamped error and a crash type
 * into a TrackerEvent for MetricsManager's tracker. The crash type comes from isSdkCrash, which
 * drops filtered frames and tests only the first remaining frame.
 */
package com.mbridge.msdk.foundation.same.report.crashreport

import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.same.report.ReportConfig
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.tracker.TrackerEvent
import decoder.StringDecoder
import formatter.LogFormatter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

/**
 * 崩溃上报入口：白名单由 CrashReportHelper 提供。
 */
public class CrashReporter {
    companion object {
        /**
         * Set to the current time each time onCrash accepts a crash for upload.
         */
        private var lastReportTime: Long = 0
        /**
         * Fallback in milliseconds, used when the configured timeout is not positive or cannot be
         * read.
         */
        private const val DEFAULT_REPORT_TIMEOUT_MS = 5000

        @JvmStatic
        public fun formatStackTrace(trace: Array<StackTraceElement?>?): String {
            if (trace == null || trace.size == 0) {
                return ""
            }
            return try {
                val sb = StringBuilder()
                for (element in trace) {
                    if (element != null) {
                        sb.append(element.toString()).append(m_2.b(112, byteArrayOf()))
                    }
                }
                sb.toString()
            } catch (t: Exception) {
                ""
            }
        }

        private fun buildCrashJson(
            error: String
        ): JSONObject {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
            // uploads run on pool threads.
            val sdf = SimpleDateFormat(
                m_2.b(222, byteArrayOf())
            )
            val currentTime = sdf.format(Date(System.currentTimeMillis()))
            // The error text is added to the memory-info object, so one JSON object carries both
            // the time and the error.
            val crashJson = CrashReportHelper.buildMemoryInfo(currentTime)
            crashJson.put(StringDecoder.decode(69, byteArrayOf()), error)
            return crashJson
        }

        /**
         * True when the frame contains any of five fixed markers; isSdkCrash drops such frames
         * before it picks the frame to test.
         */
        private fun isFilteredFrame(frame: String?): Boolean {
            if (TextUtils.isEmpty(frame)) {
                return false
            }
            return frame!!.contains(m_2.b(137, byteArrayOf())) ||
                    frame.contains(StringDecoder.decode(228, byteArrayOf())) ||
                    frame.contains(StringDecoder.decode(132, byteArrayOf())) ||
                    frame.contains(StringDecoder.decode(193, byteArrayOf())) ||
                    frame.contains(StringDecoder.decode(128, byteArrayOf()))
        }

        @JvmStatic
        public fun resolveCrashType(trace: Array<StackTraceElement?>?): String {
            return if (isSdkCrash(trace)) {
                StringDecoder.decode(197, byteArrayOf())
            } else {
                StringDecoder.decode(208, byteArrayOf())
            }
        }

        @JvmStatic
        public fun isSdkCrash(trace: Array<StackTraceElement?>?): Boolean {
            if (trace == null || trace.size == 0) {
                return false
            }
            return try {
                val processedStack = ArrayList<String>()
                for (element in trace) {
                    if (element != null && !TextUtils.isEmpty(
                            element.toString()
                        )
                    ) {
                        val traceStr = element.toString()
                        if (!isFilteredFrame(traceStr)) {
                            processedStack.add(traceStr)
                        }
                    }
                }
                if (processedStack.isEmpty()) {
                    return false
                }
                isSdkStackTrace(processedStack[0])
            } catch (e: Exception) {
if (MBridgeConstans.DEBUG) { Logger2.error(
    StringDecoder.decode(100, byteArrayOf()),
    m_2.b(98, byteArrayOf()), e ) }
                false
            }
        }

        private fun getReportTimeout(
        ): Int {
            return try {
                val timeout = ConfigProvider.getInstance()
                    .getInt(StringDecoder.decode(112, byteArrayOf()), DEFAULT_REPORT_TIMEOUT_MS)
                // A configured value of 0 or -1 falls back to 5000.
                if (timeout > 0) timeout else DEFAULT_REPORT_TIMEOUT_MS
            } catch (e: Exception) {
                Logger2.error(
                    StringDecoder.decode(157, byteArrayOf()),
                    m_2.b(235, byteArrayOf()),
                    e
                )
                DEFAULT_REPORT_TIMEOUT_MS
            }
        }

        private fun sendCrashReport(
            error: String,
            trace: Array<StackTraceElement?>?
        ) {
            try {
                val crashJson = buildCrashJson(error)
                val eventData = JSONObject()
                // The crash object is stored as a serialized string inside the event properties,
                // not as a nested object.
                eventData.put(
                    StringDecoder.decode(127, byteArrayOf()),
                    crashJson.toString()
                )
                eventData.put(
                    StringDecoder.decode(191, byteArrayOf()),
                    resolveCrashType(trace)
                )
                val event =
                    TrackerEvent(m_2.b(40, byteArrayOf()))
                event.setProperties(eventData)
                event.setReportType(ReportConfig.getReportPolicy())
                event.setPriority(0)
                event.setType(1)
                // If the tracker is null, the safe call skips tracking and the event is dropped
                // without a log.
                MetricsManager.getInstance()
                    .getTracker()?.track(event)
            } catch (e: JSONException) {
Logger2.error(
    StringDecoder.decode(253, byteArrayOf()),
    m_2.b(68, byteArrayOf()), e )            }
        }

        @JvmStatic
        fun startCrashMonitor() {
            // Monitoring is off by default: the flag defaults to false and a read failure also
            // returns false.
            if (!isCrashReportEnabled()) {
                Logger2.debug(
                    m_2.b(4, byteArrayOf()),
                    StringDecoder.decode(233, byteArrayOf())
                )
                return
            }

            try {
// The timeout is read once here; it does not change for the running watchdog until it is
// configured again.
AnrWatchdog.getInstance()
    .configure(getReportTimeout(), AsyncCrashCallback())                    .start()
            } catch (e: Exception) {
                Logger2.error(
                    m_2.b(66, byteArrayOf()),
                    StringDecoder.decode(242, byteArrayOf()),
                    e
                )
            }
        }

        private fun isSdkStackTrace(
            frame: String?
        ): Boolean {
            if (TextUtils.isEmpty(frame)) {
                return false
            }
            return try {
                val whitelist = CrashReportHelper.whitelist
                // Null or empty keys are skipped, and any exception during matching makes the
                // result false.
                for (key in whitelist) {
                    if (!TextUtils.isEmpty(key) &&
                        frame!!.contains(key!!)
                    ) {
                        return true
                    }
                }
                false
            } catch (e: Exception) {
                false
            }
        }

        private fun isCrashReportEnabled(
        ): Boolean {
            return try {
                ConfigProvider.getInstance()
                    .getBoolean(m_2.b(1, byteArrayOf()), false)
            } catch (e: Exception) {
Logger2.error(
    StringDecoder.decode(221, byteArrayOf()),
    StringDecoder.decode(209, byteArrayOf()),
    e )
                false
            }
        }

        private class AsyncCrashCallback : CrashCallback {
            override fun onCrashStart() {
            }

            override fun onCrash(
                error: String,
                trace: Array<StackTraceElement?>?
            ) {
if (MBridgeConstans.DEBUG) {
    val sb = StringBuilder()
    val msg = LogFormatter.buildMessage(
        43,
        byteArrayOf(),
        sb,
        error
    )
    Logger2.debug(
        StringDecoder.decode(7, byteArrayOf()), msg
    )
}
// The whole error text is tested against the whitelist, not each frame; non-matching crashes are
// logged and dropped without upload.
if (!isSdkStackTrace(error)) {
    Logger2.debug(
        StringDecoder.decode(164, byteArrayOf()),
        m_2.b(177, byteArrayOf())
    )
    return
}
                lastReportTime = System.currentTimeMillis()
                // The upload runs on the burst pool, so the thread that delivered the callback
                // does not wait for JSON building or tracking.
                val reportTask = Runnable { uploadCrash(error, trace) }
                ThreadPools.getBurstPool().execute(reportTask)
            }

            private fun uploadCrash(
                error: String,
                trace: Array<StackTraceElement?>?
            ) {
                try {
                    sendCrashReport(error, trace)
                } catch (e: Exception) {
Logger2.error(
    m_2.b(15, byteArrayOf()),
    m_2.b(108, byteArrayOf()),
    e )                }
            }
        }
    }
}
