/*
 * The report side of a BT module's callbacks, carrying metrics instead of a unit id for load,
 * status and render success, plus onProgress with a completion flag and a total. Every parameter
 * except the flags, code and total may be null.
 */
package com.mbridge.msdk.video.bt.module.orglistener

import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.videocommon.entity.UnitConfig

// What a BT ad module reports: load, render, status, play, progress, warnings and failures.
interface ReportListener {
    fun onLoadFailed(metrics: ReportMetrics?)
    fun onRenderError(message: String?, detail: String?)
    fun onStatusChanged(metrics: ReportMetrics?, status:Boolean,config: UnitConfig?)
    fun onRenderSuccess(metrics: ReportMetrics?, detail: String?)
    fun onPlayEvent(status: Boolean, message: String?, detail: String?)
    fun onProgress(isComplete: Boolean, total: Int)
    fun onWarning(message: String?, detail: String?)
    fun onFailure(code: Int, message: String?, detail: String?)
}
