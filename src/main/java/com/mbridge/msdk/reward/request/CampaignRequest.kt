/*
 * Sends a network request for campaign data and routes its JSON result to the abstract callbacks
 * that subclasses implement. Network errors go through onError, and responses with a status go
 * through onSuccess, which branches on requestMode. In mode 0 the unit is parsed on the cached
 * thread pool and then handed back on the main handler. In mode 1 it is parsed inline and only the
 * unit's frame list is passed on. Either path sends non-success response codes to handleFailure,
 * which records an error in the ReportMetrics set through setMetrics and calls onFailure.
 */
package com.mbridge.msdk.reward.request

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.error.ErrorCodes
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest
import e.a_2
import kotlin.jvm.internal.m_2
import org.json.JSONObject

abstract class CampaignRequest : BaseNetRequest<JSONObject>() {

    /**
     * Shared by every failure path and attached to a loaded unit, so setMetrics has to run before
     * any response or error arrives because onError dereferences it unconditionally.
     */
    private var metrics: ReportMetrics? = null
    private var requestMode = 0

    override fun onError(e: NetException?) {
        // Builds one SdkError from the exception's code and message, keeps the exception both as
        // an extra and as its cause, records it in metrics, then reports the same code and message
        // to onFailure.
        Logger2.debug(TAG, m_2.b(101, byteArrayOf()) + e!!.errorCode)
        val error = SdkError(e.errorCode, NetErrorMessages.getErrorMessage(e))
        error.putExtra(a_2.a(251, byteArrayOf()), e)
        error.setCause(e.cause)
        metrics!!.setErrorInfo(error)
        onFailure(e.errorCode, NetErrorMessages.getErrorMessage(e), metrics)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onSuccess(result: NetResponse<JSONObject?>?) {
        super.onSuccess(result)
        // A response with no result or no status is dropped, and no callback fires for it.
        if (result != null && result.status != null) {
            val frames = result.status!!.headers
            val json = result.result
            // Any requestMode other than 0 or 1 also produces no callback.
            if (requestMode == 0) {
                handleAsyncResponse(frames, json!!)
            } else if (requestMode == 1) {
                handleCampaignResponse(frames, json)
            }
        }
    }

    private fun handleAsyncResponse(frames: List<TrackingRequest?>?, json: JSONObject) {
        // A code of 1 is the only success value; any other code, including a missing field read as
        // 0, goes to handleFailure.
        val code = json.optInt(a_2.a(26, byteArrayOf()))
        if (1 == code) {
            // The request time is recorded as soon as the success code is seen, before any parsing
            // happens.
            calcRequestTime(System.currentTimeMillis())
            val type = json.optString(a_2.a(193, byteArrayOf()))
            ThreadPools.getCachedPool().execute(ParseTask(type, json, frames, code))
        } else {
            handleFailure(frames, json, code, metrics)
        }
    }

    fun setMetrics(metrics: ReportMetrics?) {
        this.metrics = metrics
    }

    /**
     * Parses synchronously on the calling thread and succeeds only when the unit has at least one
     * frame, unlike the async path, which checks the unit's ads.
     */
    private fun handleCampaignResponse(frames: MutableList<TrackingRequest?>?, json: JSONObject?) {
        val code = json!!.optInt(m_2.b(12, byteArrayOf()))
        if (1 == code) {
            calcRequestTime(System.currentTimeMillis())
            val type = json.optString(a_2.a(116, byteArrayOf()))
            var unit: CampaignUnit? = null
            if (m_2.b(116, byteArrayOf()) == type) {
                unit = CampaignUnitParser.parseV5CampaignUnit(json.optJSONObject(m_2.b(137, byteArrayOf())), unitId)
            } else {
                unit = CampaignUnitParser.parseCampaignUnit(json.optJSONObject(m_2.b(61, byteArrayOf())), unitId)
            }
            val frameList = unit?.listFrames
            // A null unit and an empty frame list are treated alike, and onFailure still receives
            // the success code 1 along with the unit's message or a fallback field from the JSON.
            if (frameList == null || frameList.size <= 0) {
                val unitMsg = unit?.msg
                onFailure(
                    code, if (TextUtils.isEmpty(unitMsg)) json.optString(
                        a_2.a(
                            171,
                            byteArrayOf()
                        )
                    ) else unitMsg, metrics
                )
            } else {
                onFramesLoaded(frameList)
                // The saved count is the number of frames, so three frames gives
                // saveRequestTime(3).
                saveRequestTime(frameList.size)
            }
        } else {
            handleFailure(frames, json, code, metrics)
        }
    }

    /**
     * Maps a failed response to an error code: a matching response header marks the failure as
     * skipped with 880018, otherwise 880017 is used for code -1 and 880003 for every other code.
     */
    private fun handleFailure(
        frames: List<TrackingRequest?>?,
        json: JSONObject,
        code: Int,
        metrics: ReportMetrics?
    ) {
        var reason3: String? = ""
        if (frames != null && frames.size > 0) {
            // Every header is scanned without breaking out of the loop, so when several headers
            // match, the last one's value is kept.
            for (frame in frames) {
                if (frame != null) {
                    val nativeInteractiveType = frame.name
                    if (!TextUtils.isEmpty(nativeInteractiveType) && nativeInteractiveType == a_2.a(
                            213,
                            byteArrayOf()
                        )
                    ) {
                        reason3 = frame.value
                    }
                }
            }
        }
        // The message always starts with a fixed prefix, so it is empty only when the prefix and
        // the JSON field are both empty.
        var optString: String? = a_2.a(95, byteArrayOf()) + json.optString(a_2.a(192, byteArrayOf()))
        if (!TextUtils.isEmpty(reason3) && reason3 == a_2.a(196, byteArrayOf())) {
            val ed = ErrorCodes.createError(880018, optString)
            if (metrics != null) {
                metrics.setErrorInfo(ed)
                metrics.setSkipped(true)
                // The fallback to the error's own message is applied only when metrics is
                // non-null.
                if (TextUtils.isEmpty(optString)) {
                    optString = ed.buildMessage()
                }
            }
            onFailure(code, optString, metrics)
        } else {
            val ed: SdkError?
            if (code == -1) {
                ed = ErrorCodes.createError(880017, optString)
            } else {
                ed = ErrorCodes.createError(880003, optString)
            }
            if (metrics != null) {
                metrics.setErrorInfo(ed)
                metrics.setSkipped(false)
                if (TextUtils.isEmpty(optString)) {
                    optString = ed.buildMessage()
                }
            }
            onFailure(code, optString, metrics)
        }
    }

    /**
     * Receives the frame list from the inline (mode 1) path.
     */
    abstract fun onFramesLoaded(frames: MutableList<Frame?>?)

    /**
     * Receives the response headers and the parsed unit from the async (mode 0) path, always on
     * the main handler.
     */
    abstract fun onUnitLoaded(frames: List<TrackingRequest?>?, unit: CampaignUnit?)

    abstract fun onFailure(code: Int, msg: String?, metrics: ReportMetrics?)

    /**
     * Runs on the cached pool, chooses the parser from the response's type field, and posts the
     * result to the main handler so that subclass callbacks never run on the worker thread.
     */
    private inner class ParseTask(
        private val type: String?,
        private val json: JSONObject?,
        private val frames: List<TrackingRequest?>?,
        private val code: Int
    ) : Runnable {

        override fun run() {
            var unit: CampaignUnit? = null
            if (m_2.b(153, byteArrayOf()) == type) {
                unit = CampaignUnitParser.parseV5CampaignUnit(
                    json!!.optJSONObject(
                        m_2.b(
                            80,
                            byteArrayOf()
                        )
                    ), unitId
                )
            } else {
                unit = CampaignUnitParser.parseCampaignUnit(
                    json!!.optJSONObject(
                        a_2.a(
                            41,
                            byteArrayOf()
                        )
                    ), unitId
                )
            }
            ThreadPools.getMainHandler().post(ResultDispatchTask(unit))
        }

        // Reports failure with the success code the response carried, using the unit's message
        // when it is non-empty and a field of the original JSON otherwise.
        private fun handleFailureLocal(
            unit: CampaignUnit?,
            json: JSONObject?,
            code: Int,
            metrics: ReportMetrics?
        ) {
            val unitMsg = unit?.msg
            onFailure(
                code, if (TextUtils.isEmpty(unitMsg)) json!!.optString(
                    a_2.a(
                        33,
                        byteArrayOf()
                    )
                ) else unitMsg, metrics
            )
        }

        private inner class ResultDispatchTask(private val unit: CampaignUnit?) : Runnable {

            /**
             * Success needs a non-null unit with at least one ad; in that case metrics is attached
             * to the unit before onUnitLoaded, and the ad count is passed to saveRequestTime.
             */
            override fun run() {
                val list = unit?.ads
                if (unit != null && list != null && list.size > 0) {
                    unit.metricsData = metrics
                    onUnitLoaded(frames, unit)
                    saveRequestTime(list.size)
                } else {
                    handleFailureLocal(unit, json, code, metrics)
                }
            }

        }
    }

    companion object {

        private val TAG = a_2.a(167, byteArrayOf())
    }
}
