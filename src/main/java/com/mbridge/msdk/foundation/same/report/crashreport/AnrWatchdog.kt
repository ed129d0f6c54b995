/*
 * Singleton background thread that detects when the Android main thread stops responding. Each
 * round, it posts a Ticker to the front of the main queue and waits one timeout. If the tick has
 * not run, or ran later than the timeout, the thread captures the main thread's stack and passes
 * it to the listener's onCrash. Ticker state is shared between this thread and the main thread and
 * is guarded by the watchdog's monitor. configure sets the timeout (default 5000 ms) and the
 * listener; a configure call made after the thread has started is not synchronized with run.
 */
package com.mbridge.msdk.foundation.same.report.crashreport

import android.annotation.TargetApi
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log

import kotlin.jvm.internal.m_2

class AnrWatchdog private constructor() : Thread(e.a_2.a(64, byteArrayOf())) {
    private var timeoutMs = 5000
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var listener: CrashCallback? = null

    @Volatile
    private var ticker: Ticker? = null

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        while (true) {
            // A new tick is posted only after the previous one has run. While the main thread
            // stays blocked, the thread just sleeps for one timeout and checks again, so a single
            // stall is reported only once.
            if (!isInterrupted() && (ticker == null || ticker!!.responded)) {
                // Post a tick to the main thread and wait one timeout for it to run
                val blocked = synchronized(this@AnrWatchdog) {
                    if (ticker == null) {
                        ticker = Ticker()
                    }
                    ticker!!.post()
                    var waitTime = timeoutMs.toLong()
                    val start = SystemClock.uptimeMillis()
                    // Waits until the full timeout has elapsed even after early wakeups; for
                    // example, with a 5000 ms timeout, waking at 3000 ms leads to another 2000 ms
                    // wait. wait releases the monitor so the Ticker can record its response.
                    while (waitTime > 0) {
                        try {
                            (this as Object).wait(waitTime)
                        } catch (e: InterruptedException) {
                            Log.w(m_2.b(234, byteArrayOf()), e.toString())
                        }
                        waitTime = (timeoutMs
                                - (SystemClock.uptimeMillis() - start))
                    }

                    val isBlocked = ticker!!.isBlocked
                    // When the main thread responded in time, this calls onCrashStart and the loop
                    // starts the next round at once.
                    if (!isBlocked) {
                        listener?.onCrashStart()
                    }
                    isBlocked
                }

                if (!blocked) {
                    continue
                }

                // No report is made while a debugger is attached or awaited, because breakpoints
                // would look like a stalled main thread.
                if (!Debug.isDebuggerConnected() && !Debug.waitingForDebugger()) {
                    if (listener != null) {
                        val stackTrace =
                            Looper.getMainLooper().thread.stackTrace
                        listener!!.onCrash(CrashReporter.formatStackTrace(stackTrace), stackTrace)
                    }
                }
            } else {
                try {
                    sleep(timeoutMs.toLong())
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    fun configure(timeout: Int, listener: CrashCallback?): AnrWatchdog {
        this.timeoutMs = timeout
        this.listener = listener
        return this
    }

    /**
     * A single Ticker is created and then reused for every round.
     */
    private inner class Ticker : Runnable {
        var responded: Boolean = false

        var postTime: Long = 0
        var lastResponseTime: Long = SystemClock.uptimeMillis()

        /**
         * postAtFrontOfQueue places the tick ahead of queued messages, so delay reflects current
         * blocking rather than queue backlog.
         */
        fun post() {
            responded = false
            postTime = SystemClock.uptimeMillis()
            mainHandler.postAtFrontOfQueue(this)
        }

        /**
         * Example: posted at 1000 and run at 6200 with a 5000 ms timeout gives 5200 >= 5000, so
         * isBlocked is true even though the tick did respond.
         */
        override fun run() {
            synchronized(this@AnrWatchdog) {
                responded = true
                lastResponseTime = SystemClock.uptimeMillis()
            }
        }

        // True when the main thread has not run the tick yet, or ran it too late
        val isBlocked: Boolean
            get() = !responded || (lastResponseTime - postTime >= timeoutMs)
    }

    companion object {
        @Volatile
        private var instance: AnrWatchdog? = null

        @JvmStatic
        fun getInstance(): AnrWatchdog {
            // Double-checked locking on a volatile field creates only one watchdog even under
            // concurrent first calls.
            if (instance == null) {
                synchronized(AnrWatchdog::class.java) {
                    if (instance == null) {
                        instance =
                            AnrWatchdog()
                    }
                }
            }
            return instance!!
        }
    }
}
