/*
 * Installs a process-wide uncaught-exception handler. Before passing a crash on, it builds a text
 * dump of the exception header and every stack frame, and reports it through MetricsManager when
 * any of those lines contains a CrashReportHelper whitelist entry. getInstance creates one shared
 * instance from the first Context it receives, and install must then be called to register it.
 * install also keeps the previous default handler so uncaughtException can forward to it
 * afterwards. Reporting runs first and its failures are only logged, so forwarding still happens.
 */
package com.mbridge.msdk.foundation.same.report.crashreport

import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import java.lang.ref.WeakReference
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * 拦截未捕获异常：若命中白名单规则则上报，最后将异常交给原 handler。
 */
class CrashHandler private constructor(context: Context) :
    Thread.UncaughtExceptionHandler {

    private val tag: String = m_2.b(191, byteArrayOf())
    /**
     * Held weakly so the shared instance does not keep the Context alive; once it is collected,
     * getMemoryInfo returns an empty object.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    /**
     * Captured by install; while it stays null, forwardUncaught ends the process instead of
     * forwarding.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * install
     * the crash catcher to take over uncaught exceptions.
     */
    fun install() {
        // If the current default is already a CrashHandler, it is not registered again, and
        // forwardUncaught never forwards to a CrashHandler, so no handler loop forms.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (defaultHandler !is CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable?) {
        if (e != null) {
            try {
                // Any throw from reporting is caught here so that forwarding below still runs.
                reportUncaught(t, e)
            } catch (ignored: Throwable) {
Logger2.error(
                    StringDecoder.decode(187, byteArrayOf()),
                    ignored.message
                )
            }
        }
        // Also runs when e is null, passing the null on to the previous handler.
        forwardUncaught(t, e)
    }

    /**
     * if whitelist hit, report crash message.
     */
    private fun reportUncaught(t: Thread, e: Throwable) {
        try {
            val whitelist = CrashReportHelper.whitelist
            val trace = e.stackTrace
            val stack = StringBuilder()
            // A null message is appended as the text "null" by Kotlin string concatenation, so the
            // header is never empty.
            val header = e.javaClass
                .toString() + m_2.b(
                188, byteArrayOf()
            ) + e.message
            stack.append(header)
                .append(StringDecoder.decode(13, byteArrayOf()))
            // A match on the header counts as a hit but never sets hitTop.
            var hit =
                matchesAny(
                    whitelist,
                    header
                )
            // Set only when frame 0, the frame where the throw happened, matches; if only frame 2
            // matches, hit is true and the top flag is written as 0.
            var hitTop = false
            var i = 0
            while (i < trace.size) {
                val element = trace[i]
                val line = element.toString()
                if (matchesAny(
                        whitelist,
                        line
                    )
                ) {
                    hit = true
                    if (i == 0) {
                        hitTop = true
                    }
                }
                stack.append(line)
                    .append(StringDecoder.decode(255, byteArrayOf()))
                i++
            }
            if (hit && stack.length >= 1) {
                val crashJson = JSONObject()
                crashJson.put(
                    StringDecoder.decode(180, byteArrayOf()),
                    m_2.b(120, byteArrayOf())
                )
                crashJson.put(
                    m_2.b(94, byteArrayOf()),
                    if (hitTop) 1 else 0
                )
                // The timestamp is passed as epoch milliseconds in text form.
                val crashInfo = getMemoryInfo(System.currentTimeMillis().toString())
                crashInfo.put(
                    StringDecoder.decode(165, byteArrayOf()),
                    stack.toString()
                )
                crashJson.put(m_2.b(230, byteArrayOf()), crashInfo)
                if (crashJson.length() > 0) {
                    MetricsManager.getInstance().reportJson(crashJson)
                }
                try {
                    // Blocks the crashing thread for 500 ms after handing the report to
                    // MetricsManager, which delays forwarding to the previous handler.
                    Thread.sleep(500)
                } catch (interrupt: InterruptedException) {
Logger2.error(
    StringDecoder.decode(213, byteArrayOf()),
    interrupt.message )                }
            }
        } catch (error: Throwable) {
Logger2.error(
    StringDecoder.decode(135, byteArrayOf()),
    error.message )        }
    }

    /**
     * get device resource usage information.
     */
    fun getMemoryInfo(Time: String): JSONObject {
        val resultJson =
            JSONObject()
        try {
            // With the Context gone, no figures are added and the caller still gets a usable empty
            // object.
            val context = contextRef.get() ?: return resultJson
            val max = (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024)).toFloat()
            val total = (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024)).toFloat()
            val free = (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024)).toFloat()
            resultJson.put(StringDecoder.decode(241, byteArrayOf()), max.toString())
            resultJson.put(StringDecoder.decode(117, byteArrayOf()), total.toString())
            resultJson.put(StringDecoder.decode(58, byteArrayOf()), free.toDouble())
            resultJson.put(StringDecoder.decode(42, byteArrayOf()), Time)
        } catch (ignored: Throwable) {
            Logger2.error(
                m_2.b(170, byteArrayOf()),
                ignored.message
            )
        }
        return resultJson
    }

    /**
     * 将未捕获异常转交给原 handler 或直接终止进程。
     */
    private fun forwardUncaught(t: Thread, e: Throwable?) {
        try {
            val handler = defaultHandler
            if (handler != null) {
                // A stored CrashHandler is skipped, so in that case the exception is not passed on
                // at all.
                if (handler !is CrashHandler) {
                    handler.uncaughtException(t, e)
                }
            } else {
                // Only reached when there was no previous handler; the process is killed and then
                // exit is called with status 1.
                Process.killProcess(Process.myPid())
                System.exit(1)
            }
        } catch (error: Throwable) {
            Logger2.error(
                m_2.b(91, byteArrayOf()),
                error.message
            )
        }
    }

    companion object {

        @Volatile
        private var instance: CrashHandler? = null

        @JvmStatic
        fun getInstance(context: Context): CrashHandler? {
            // Double-checked locking on the class keeps creation to one instance; any later
            // context argument is ignored.
            if (instance == null) {
                synchronized(CrashHandler::class.java) {
                    if (instance == null) {
                        instance =
                            CrashHandler(context)
                    }
                }
            }
            return instance
        }

        /**
         * Plain substring test: it returns false for a null or empty list or an empty target, and
         * an empty-string entry matches every non-empty target.
         */
        private fun matchesAny(values: List<String>?, target: String): Boolean {
            if (values == null || values.isEmpty() || TextUtils.isEmpty(target)) {
                return false
            }
            for (value in values) {
                if (target.contains(value)) {
                    return true
                }
            }
            return false
        }
    }
}
