/*
 * Sends two kinds of bid metrics through MetricsManager. reportAdEvent and reportAdStatus each
 * fill a ParamsBuilder with key/value pairs and pass it to reportParams under their own event key.
 * The first pair in each is a fixed integer, 1 for events and 2 for statuses. Both return without
 * reporting when context is null or requestId is empty. Any exception is swallowed, and its stack
 * trace is printed only when MBridgeConstans.DEBUG is on.
 */
package com.mbridge.msdk.mbbid.common.report

import android.content.Context
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import kotlin.jvm.internal.m_2
import strings.StringDecoder

object BidReport {

    @JvmStatic
    fun reportAdEvent(context: Context?, requestId: String?, eventType: String?, channel: String?, reason: String?) {
        // The context is only checked, never used, but a null context still suppresses the report.
        if (context == null) return
        if (TextUtils.isEmpty(requestId)) return
        try {
            ParamsBuilder()
                .apply {
                    // Fixed marker 1; reportAdStatus puts 2 in its first entry instead.
                    put(m_2.b(164, byteArrayOf()), 1)
                    put(StringDecoder.a(209, byteArrayOf()), eventType)
                    put(m_2.b(146, byteArrayOf()), reason)
                    put(StringDecoder.a(199, byteArrayOf()), channel)
                    put(m_2.b(34, byteArrayOf()), requestId)
                }
                .let { MetricsManager.getInstance().reportParams(StringDecoder.a(94, byteArrayOf()), it) }
        } catch (e: Exception) {
            // Failures never reach the caller, so a report that fails to build or send is simply
            // lost.
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun reportAdStatus(context: Context?, requestId: String?, status: String?, channel: String?) {
        // Same guards as reportAdEvent: a null context or empty requestId means nothing is
        // reported.
        if (context == null) return
        if (TextUtils.isEmpty(requestId)) return
        try {
            ParamsBuilder()
                .apply {
                    put(StringDecoder.a(123, byteArrayOf()), 2)
                    put(m_2.b(223, byteArrayOf()), channel)
                    put(StringDecoder.a(57, byteArrayOf()), requestId)
                    put(m_2.b(62, byteArrayOf()), status)
                }
                .let { MetricsManager.getInstance().reportParams(m_2.b(189, byteArrayOf()), it) }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }
}
