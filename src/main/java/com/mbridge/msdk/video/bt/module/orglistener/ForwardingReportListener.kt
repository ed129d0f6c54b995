/*
 * Adapts ReportStateListener callbacks into calls on a BtModuleListener, adding the unit id this
 * object was built with. Each override logs a fixed debug message and forwards only when a
 * listener is present, so with a null listener they do nothing. The overrides never call super, so
 * the base class's render and error flags are not set through them. onProgress is not overridden
 * and falls through to the base logging.
 */
package com.mbridge.msdk.video.bt.module.orglistener

import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.bt.module.listener.BtModuleListener
import com.mbridge.msdk.videocommon.entity.UnitConfig
import kotlin.jvm.internal.m_2
import strings.StringDecoder

class ForwardingReportListener(
    private val listener: BtModuleListener?,
    private val unitId: String?
) : ReportStateListener() {

    /**
     * The metrics are dropped; only the unit id is forwarded.
     */
    override fun onLoadFailed(metrics: ReportMetrics?) {
        if (listener != null) {
            Logger2.debug(StringDecoder.decode(116, byteArrayOf()), m_2.b(216, byteArrayOf()))
            listener.onLoadFailed(unitId)
        }
    }

    override fun onRenderError(message: String?, detail: String?) {
        if (listener != null) {
            Logger2.debug(m_2.b(102, byteArrayOf()), StringDecoder.decode(3, byteArrayOf()))
            listener.onRenderError(unitId, message, detail)
        }
    }

    /**
     * The metrics are dropped, while status and config pass through unchanged.
     */
    override fun onStatusChanged(metrics: ReportMetrics?, status: Boolean, config: UnitConfig?) {
        if (listener != null) {
            Logger2.debug(StringDecoder.decode(113, byteArrayOf()), m_2.b(246, byteArrayOf()))
            listener.onStatusChanged(unitId, status, config)
        }
    }

    override fun onRenderSuccess(metrics: ReportMetrics?, detail: String?) {
        if (listener != null) {
            Logger2.debug(StringDecoder.decode(89, byteArrayOf()), m_2.b(205, byteArrayOf()))
            listener.onRenderSuccess(unitId, detail)
        }
    }

    /**
     * The status flag is not forwarded; only the message and detail are.
     */
    override fun onPlayEvent(status: Boolean, message: String?, detail: String?) {
        if (listener != null) {
            Logger2.debug(StringDecoder.decode(63, byteArrayOf()), StringDecoder.decode(162, byteArrayOf()))
            listener.onPlayEvent(unitId, message, detail)
        }
    }

    override fun onWarning(message: String?, detail: String?) {
        if (listener != null) {
            Logger2.debug(m_2.b(13, byteArrayOf()), m_2.b(31, byteArrayOf()))
            listener.onWarning(unitId, message, detail)
        }
    }

    /**
     * The code is forwarded unchanged along with the unit id.
     */
    override fun onFailure(code: Int, message: String?, detail: String?) {
        if (listener != null) {
            Logger2.debug(m_2.b(240, byteArrayOf()), m_2.b(84, byteArrayOf()))
            listener.onFailure(unitId, code, message, detail)
        }
    }
}
