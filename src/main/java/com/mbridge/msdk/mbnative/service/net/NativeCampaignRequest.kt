/*
 * Turns the JSON body of a native campaign response into exactly one of three subclass callbacks.
 * onSuccess picks a path by requestType. Type 0 checks the status field, parses the campaign unit
 * on a cached-pool thread, then posts the result to the main handler before calling
 * onCampaignUnitLoaded. Type 1 parses on the calling thread and hands the unit's frame list to
 * onFramesReceived. Both paths call calcRequestTime before parsing and, after a successful
 * callback, saveRequestTime with the delivered count. A non-1 status, a null unit or an empty
 * result ends in onFailure with the status and a message read from the response.
 */
package com.mbridge.msdk.mbnative.service.net

import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

/**
 * Base class for native campaign requests.
 *
 * type 0 = parse the campaign unit on a background thread, then deliver it on the main thread.
 * type 1 = parse the response directly and deliver its frame list.
 *
 * Subclasses implement the three-way callback contract:
 *   - onCampaignUnitLoaded: for a parsed CampaignUnit with ads
 *   - onFramesReceived:    for the Frame list
 *   - onFailure:           for any error path
 */
abstract class NativeCampaignRequest : BaseNetRequest<JSONObject>() {

    /**
     * Any value other than 0 or 1 makes onSuccess drop the response without calling any callback.
     */
    var requestType: Int = 0

    abstract fun onCampaignUnitLoaded(frames: MutableList<TrackingRequest>?, unit: CampaignUnit?)
    abstract fun onFramesReceived(frames: MutableList<Frame>?)
    abstract fun onFailure(errorCode: Int, message: String?)

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun onSuccess(response: NetResponse<JSONObject>?) {
        super.onSuccess(response)
        // A null response or a null status also returns here silently, so no callback fires for
        // them.
        if (response == null) return
        val parsed = response.status ?: return

        when (requestType) {
            // The status headers are passed through as the tracking list that later reaches
            // onCampaignUnitLoaded.
            0 -> handleAsyncResponse(parsed.headers, response.result)
            1 -> handleResponse(parsed.headers, response.result)
        }
    }

    override fun onError(e: NetException?) {
        onFailure(e!!.errorCode, NetErrorMessages.getErrorMessage(e))
    }

    private fun handleAsyncResponse(frames: MutableList<TrackingRequest>?, respObj: JSONObject) {
        // Only a status of 1 counts as success. If the field is missing, optInt gives 0, so the
        // result is onFailure(0, message).
        val status = respObj.optInt(m_2.b(94, byteArrayOf()))
        if (1 == status) {
            // The request time is stamped before parsing starts, so background parsing time is not
            // part of it.
            calcRequestTime(System.currentTimeMillis())
            val type = respObj.optString(m_2.b(65, byteArrayOf()))
            ThreadPools.getCachedPool().execute(
                CampaignUnitParseTask(type, respObj, frames, status)
            )
        } else {
            onFailure(status, respObj.optString(m_2.b(10, byteArrayOf())))
        }
    }

    /**
     * Parses the campaign-unit body on a background thread, then posts the result
     * back to the main thread for delivery to the subclass callback.
     */
    private inner class CampaignUnitParseTask(
        private val type: String,
        private val json: JSONObject,
        private val frames: MutableList<TrackingRequest>?,
        private val status: Int
    ) : Runnable {

        override fun run() {
            // The type string selects the V5 parser or the default one. Both get this request's
            // unitId and a nested object, which optJSONObject returns as null when it is absent.
            val unit = if (m_2.b(70, byteArrayOf()) == type) {
                CampaignUnitParser.parseV5CampaignUnit(json.optJSONObject(StringDecoder.decode(99, byteArrayOf())), unitId)
            } else {
                CampaignUnitParser.parseCampaignUnit(json.optJSONObject(StringDecoder.decode(23, byteArrayOf())), unitId)
            }
            // Parsing stays off the main thread, and the result is delivered back on it so
            // subclass callbacks always run there.
            ThreadPools.getMainHandler().post(CampaignUnitPoster(unit))
        }

        private inner class CampaignUnitPoster(private val unit: CampaignUnit?) : Runnable {
            override fun run() {
                // A null unit, null ads or zero ads all count as failure. The status here is
                // always 1, because this task is only started on success, so an empty ad list
                // gives onFailure(1, message).
                if (unit == null || unit.ads?.size.let { it == null || it <= 0 }) {
                    onFailure(status, json.optString(StringDecoder.decode(115, byteArrayOf())))
                    return
                }
                onCampaignUnitLoaded(frames, unit)
                // This runs after the subclass callback and records how many ads were delivered.
                saveRequestTime(unit.ads.size)
            }
        }
    }

    /**
     * The same status and parser checks as handleAsyncResponse, but synchronous, and success is
     * judged by listFrames instead of ads.
     */
    private fun handleResponse(frames: MutableList<TrackingRequest>?, respObj: JSONObject) {
        val status = respObj.optInt(StringDecoder.decode(119, byteArrayOf()))
        if (1 == status) {
            calcRequestTime(System.currentTimeMillis())
            val type = respObj.optString(StringDecoder.decode(177, byteArrayOf()))
            val unit = if (StringDecoder.decode(41, byteArrayOf()) == type) {
                com.mbridge.msdk.foundation.entity.CampaignUnitParser
                    .parseV5CampaignUnit(respObj.optJSONObject(StringDecoder.decode(30, byteArrayOf())), unitId)
            } else {
                com.mbridge.msdk.foundation.entity.CampaignUnitParser
                    .parseCampaignUnit(respObj.optJSONObject(StringDecoder.decode(3, byteArrayOf())), unitId)
            }
            // For example, a status-1 response whose unit has an empty frame list still ends in
            // onFailure with status 1.
            if (unit == null || unit.listFrames == null || unit.listFrames.size <= 0) {
                onFailure(status, respObj.optString(m_2.b(122, byteArrayOf())))
                return
            }
            onFramesReceived(unit.listFrames)
            saveRequestTime(unit.listFrames.size)
        } else {
            onFailure(status, respObj.optString(StringDecoder.decode(201, byteArrayOf())))
        }
    }
}
