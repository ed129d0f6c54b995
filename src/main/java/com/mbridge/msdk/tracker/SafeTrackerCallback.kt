/*
 * Wraps an optional EventTracker so that store calls become no-ops when it is absent. processEvent
 * first applies query parameters from the event's own provider and then saves it, logging any
 * exception. getStats reports two zeros when there is no delegate.
 */
package com.mbridge.msdk.tracker

import android.util.Log
import kotlin.jvm.internal.m_2

/**
 * A NullPointerException safety decorator.
 *
 * Delegates to the given [EventTracker] tracker,
 * only if the target is not `null`.
 */
internal class SafeTrackerCallback(
    private val delegate: EventTracker?
) : ReportStore {

    override fun recordEvent(ev: TrackerEvent) {
        if (TrackerUtils.isNull(delegate)) return
        delegate!!.markEvent(ev)
    }

    override fun processEvent(ev: TrackerEvent) {
        if (TrackerUtils.isNull(delegate)) return
        try {
            // The provider, when present, computes parameters from the event itself before the
            // event is saved.
            val queryParamsProvider = ev.queryParamsProvider()
            if (TrackerUtils.isNotNull(queryParamsProvider)) {
                ev.applyQueryParams(queryParamsProvider.provide(ev))
            }
            delegate!!.saveEvent(ev)
        } catch (ex: Exception) {
            if (TrackerDebug.enabled) {
                val tag = TextCodec.Decoder.decode(106, byteArrayOf())
                val msg = m_2.b(53, byteArrayOf())
                Log.e(tag, msg, ex)
            }
        }
    }

    override fun getStats(): LongArray {
        // Two zeros keep the array shape a caller of a real delegate might expect.
        if (TrackerUtils.isNull(delegate)) return longArrayOf(0, 0)
        return delegate!!.getStats()
    }
}
