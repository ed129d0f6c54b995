/*
 * Turns a successful JSON network response into either a loaded campaign or a list of frames, or
 * into a failure callback. onSuccess passes the response to buildRequestDecisionPoint, which reads
 * the private mode through typeOfStatus and hands the result body and the status headers to the
 * ads path or the frames path. Both paths check a status code, pick a parser by a type field, and
 * end in one callback: onAdsLoaded or onFramesLoaded for a non-empty result, otherwise
 * onRequestFailed. Network errors skip parsing and go straight to onRequestFailed through onError.
 */
package com.mbridge.msdk.advanced.request

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

abstract class CampaignResponseHandler : BaseNetRequest<JSONObject>() {
    /**
     * Selects the response path: 0 goes to handleAdsResponse, 1 to handleFramesResponse, and any
     * other value drops the response with no callback.
     */
    private var mode = 0

    companion object {
        private val logTag: String = m_2.b(119, byteArrayOf())
    }

    private val typeOfStatus: Int
        get() = mode

    /**
     * 根据标志位、将解析后的json转发给不同路径处理器
     */
    private fun buildRequestDecisionPoint(response: NetResponse<JSONObject>?) {
        // A null response, or one without a status, is dropped silently, and no failure callback
        // fires for it.
        if (response == null) {
            return
        }

        val spec = response.status ?: return

        val source = response.result
        // The status headers go unchanged to the path handlers and become the list given to
        // onAdsLoaded.
        val requests = spec.headers

        val decisionResult = typeOfStatus

        if (decisionResult == 0) {
            handleAdsResponse(requests, source)
        } else if (decisionResult == 1) {
            handleFramesResponse(requests, source)
        }
    }

    abstract fun onFramesLoaded(frames: MutableList<Frame?>?)

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * The base class runs first and then the body is routed, so the outcome depends on mode
     * holding the wanted path when the request completes.
     */
    override fun onSuccess(response: NetResponse<JSONObject>?) {
        super.onSuccess(response)
        buildRequestDecisionPoint(response)
    }

    /**
     * 路径一：处理广告类型返回
     */
    private fun handleAdsResponse(trackingRequests: MutableList<TrackingRequest?>?, jsonObject: JSONObject) {
        // Only a status of 1 counts as success; any other value, including the 0 that optInt
        // returns for an absent field, goes to onRequestFailed with a message read from the JSON.
        val status = jsonObject.optInt(m_2.b(170, byteArrayOf()))
        if (1 == status) {
            // calcRequestTime is called only for a success status and before parsing, so it also
            // runs when the parsed unit turns out empty.
            calcRequestTime(System.currentTimeMillis())
            val type = jsonObject.optString(StringDecoder.decode(210, byteArrayOf()))
            val campaignUnit: CampaignUnit?

            if (m_2.b(245, byteArrayOf()) == type) {
                val body = jsonObject.optJSONObject(m_2.b(203, byteArrayOf()))
                campaignUnit = CampaignUnitParser.parseV5CampaignUnit(body, this.unitId)
            } else {
                val body = jsonObject.optJSONObject(StringDecoder.decode(100, byteArrayOf()))
                campaignUnit = CampaignUnitParser.parseCampaignUnit(body, this.unitId)
            }

            // Success needs a non-null unit with at least one ad; saveRequestTime then gets the ad
            // count, so 3 ads give saveRequestTime(3).
            if (campaignUnit != null && campaignUnit.ads != null && campaignUnit.ads.size > 0) {
                onAdsLoaded(trackingRequests, campaignUnit)
                val count = campaignUnit.ads.size
                saveRequestTime(count)
            } else {
                val unitMsg = campaignUnit?.msg ?: null
                // The unit's own message wins, and a null or empty one falls back to a top-level
                // JSON field; the status passed here is always 1, since this branch follows the
                // success check.
                val msg = if (TextUtils.isEmpty(unitMsg)) jsonObject.optString(StringDecoder.decode(23, byteArrayOf())) else unitMsg
                onRequestFailed(status, msg)
            }
        } else {
            onRequestFailed(status, jsonObject.optString(StringDecoder.decode(246, byteArrayOf())))
        }
    }

    /**
     * 路径二：处理帧类型返回
     */
    private fun handleFramesResponse(trackingRequests: MutableList<TrackingRequest?>?, jsonObject: JSONObject) {
        // Mirrors the ads path but succeeds only on a non-empty listFrames, and reads its status,
        // type, body and message fields under their own keys.
        val status = jsonObject.optInt(m_2.b(72, byteArrayOf()))
        if (1 == status) {
            calcRequestTime(System.currentTimeMillis())
            val type = jsonObject.optString(StringDecoder.decode(13, byteArrayOf()))
            val campaignUnit: CampaignUnit?

            if (StringDecoder.decode(192, byteArrayOf()) == type) {
                val body = jsonObject.optJSONObject(m_2.b(105, byteArrayOf()))
                campaignUnit = CampaignUnitParser.parseV5CampaignUnit(body, this.unitId)
            } else {
                val body = jsonObject.optJSONObject(StringDecoder.decode(183, byteArrayOf()))
                campaignUnit = CampaignUnitParser.parseCampaignUnit(body, this.unitId)
            }

            if (campaignUnit != null && campaignUnit.listFrames != null && campaignUnit.listFrames.size > 0) {
                val frames = campaignUnit.listFrames
                onFramesLoaded(frames)
                // The frame count, not a byte size, is what saveRequestTime receives here.
                val bytes = frames.size
                saveRequestTime(bytes)
            } else {
                val unitMsg = campaignUnit?.msg ?: null
                val msg = if (TextUtils.isEmpty(unitMsg)) jsonObject.optString(m_2.b(230, byteArrayOf())) else unitMsg
                onRequestFailed(status, msg)
            }
        } else {
            onRequestFailed(status, jsonObject.optString(StringDecoder.decode(97, byteArrayOf())))
        }
    }

    abstract fun onAdsLoaded(ads: MutableList<TrackingRequest?>?, cmp: CampaignUnit)

    abstract fun onRequestFailed(status: Int, errorMsg: String?)

    override fun onError(err: NetException) {
        // The network error code is logged and reused as the failure status, with a message
        // NetErrorMessages derives from the exception.
        Logger2.log(logTag, m_2.b(183, byteArrayOf()) + err.errorCode)
        onRequestFailed(err.errorCode, NetErrorMessages.getErrorMessage(err))
    }
}
