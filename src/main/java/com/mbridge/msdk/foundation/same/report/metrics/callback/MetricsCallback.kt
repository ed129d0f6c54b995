package com.mbridge.msdk.foundation.same.report.metrics.callback

/** Told when a metrics report was handed to the tracker. */
interface MetricsCallback {
    fun onReported()
}
