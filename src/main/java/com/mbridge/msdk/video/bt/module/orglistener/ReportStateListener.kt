/*
 * Base report listener that logs each callback and tracks whether a render success or an error has
 * been seen. The flags are nullable and start null, so isRendered and hasError return null rather
 * than false until something happens. They can only move to true, since nothing resets them.
 * onLoadFailed and markError set the error flag, onRenderSuccess and markRendered set the render
 * flag, and the other callbacks only log.
 */
package com.mbridge.msdk.video.bt.module.orglistener

import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.videocommon.entity.UnitConfig
import kotlin.jvm.internal.m_2
import logcount.CountAppender
import logdetail.DetailAppender
import logsuffix.SuffixAppender
import strings.StringDecoder

open class ReportStateListener : ReportListener {
    /**
     * Null means never set; there is no path back to null or false.
     */
    private var renderReported: Boolean? = null
    private var errorReported: Boolean? = null

    fun markRendered() {
        this.renderReported = true
    }

    fun markError() {
        this.errorReported = true
    }

    fun isRendered(): Boolean? {
        return this.renderReported
    }

    fun hasError(): Boolean? {
        return this.errorReported
    }

    /**
     * A load failure marks the error flag exactly as markError does.
     */
    override fun onLoadFailed(metrics: ReportMetrics?) {
        Logger2.debug(m_2.b(20, byteArrayOf()), m_2.b(160, byteArrayOf()))
        this.errorReported = true
    }

    /**
     * Only the detail is logged; the message is ignored.
     */
    override fun onRenderError(message: String?, detail: String?) {
        val builder = StringBuilder()
        val text = SuffixAppender.appendString(84, byteArrayOf(), builder, detail)
        Logger2.debug(m_2.b(246, byteArrayOf()), text)
    }

    override fun onStatusChanged(metrics: ReportMetrics?, status:Boolean,config: UnitConfig?) {
        // Built by string concatenation, so a null config appears as "null".
        val text = m_2.b(112, byteArrayOf()) + status + m_2.b(77, byteArrayOf()) + config
        Logger2.debug(StringDecoder.decode(64, byteArrayOf()), text)
    }

    override fun onRenderSuccess(metrics: ReportMetrics?, detail: String?) {
        val builder = StringBuilder()
        val text = DetailAppender.appendString(200, byteArrayOf(), builder, detail)
        Logger2.debug(m_2.b(117, byteArrayOf()), text)
        this.renderReported = true
    }

    override fun onPlayEvent(status: Boolean, message: String?, detail: String?) {
        val builder = StringBuilder()
        val text = DetailAppender.appendString(178, byteArrayOf(), builder, detail)
        Logger2.debug(StringDecoder.decode(25, byteArrayOf()), text)
    }

    override fun onProgress(isComplete: Boolean, total: Int) {
        // The isComplete flag is appended first, and CountAppender then adds the total.
        val builder = StringBuilder()
            .append(m_2.b(171, byteArrayOf())).append(isComplete)
        val text = CountAppender.appendInt(18, byteArrayOf(), builder, total)
        Logger2.debug(m_2.b(4, byteArrayOf()), text)
    }

    override fun onWarning(message: String?, detail: String?) {
        val builder = StringBuilder()
        val text = DetailAppender.appendString(201, byteArrayOf(), builder, detail)
        Logger2.debug(StringDecoder.decode(19, byteArrayOf()), text)
    }

    /**
     * Only the detail is logged; the code and message are not.
     */
    override fun onFailure(code: Int, message: String?, detail: String?) {
        val builder = StringBuilder()
        val text = DetailAppender.appendString(136, byteArrayOf(), builder, detail)
        Logger2.debug(StringDecoder.decode(254, byteArrayOf()), text)
    }
}
