/*
 * Decides whether an event may be reported by looking up its name in ReportConfig once and caching
 * the answer per name. Later calls for the same name reuse the first result, even if the
 * configuration changes afterwards.
 */
package com.mbridge.msdk.tracker

import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.same.report.ReportConfig
import com.mbridge.msdk.foundation.tools.Logger2
import java.util.concurrent.ConcurrentHashMap

class ReportFilter : EventCallback {
    private val cache = ConcurrentHashMap<String, Verdict>()

    @Throws(Exception::class)
    override fun shouldReport(event: TrackerEvent?): Boolean {
        // A null event or an empty name is rejected before any lookup.
        if (event == null || TextUtils.isEmpty(event.name)) return false
        return try {
            val name = event.name
            val verdict: Verdict? = if (cache.containsKey(name)) {
                cache[name]
            } else {
                Verdict(ReportConfig.isEnabled(name)).also { cache[name] = it }
            }
            verdict != null && verdict.isAllowed()
        } catch (ex: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.error(kotlin.jvm.internal.m_2.b(122, byteArrayOf()), kotlin.jvm.internal.m_2.b(142, byteArrayOf()), ex)
            }
            false
        }
    }

    /**
     * Holds the allow flag for one name in the cache and never changes after it is built.
     */
    private class Verdict(private val allowed: Boolean) {
        fun isAllowed(): Boolean = allowed
    }
}
