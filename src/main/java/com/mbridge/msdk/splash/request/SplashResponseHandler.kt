/*
 * Base for splash ad network requests that turns a JSON response into a parsed CampaignUnit or a
 * list of frames and reports through three abstract callbacks. onSuccess dispatches on
 * requestType: 0 parses on a cached thread pool and posts the outcome to the main handler, while 1
 * parses on the calling thread and reports frames. Both paths treat a result code of 1 as success,
 * record the request time, and choose the V5 or the standard parser by a type string. An empty or
 * missing unit, a non-1 code or a network error each end in onFailure.
 */
package com.mbridge.msdk.splash.request

import android.text.TextUtils
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest

import kotlin.jvm.internal.m_2

import org.json.JSONObject

abstract class SplashResponseHandler : BaseNetRequest<JSONObject>() {

    // 0: parse the unit on a worker thread, 1: parse it inline and report frames
    private var requestType = 0

    /**
     * Called from the main-handler post, only when the parsed unit holds at least one ad.
     */
    abstract fun onUnitLoaded(trackers: List<TrackingRequest>, unit: CampaignUnit)

    abstract fun onAdsLoaded(campaigns: List<Frame>)

    abstract fun onFailure(code: Int, message: String?)

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Logs the error code and passes the same code, with its readable message, to onFailure.
     */
    override fun onError(error: NetException) {
        Logger2.log(
            TAG, m_2.b(241, byteArrayOf()) +
                error.errorCode
        )
        onFailure(error.errorCode, NetErrorMessages.getErrorMessage(error))
    }

    override fun onSuccess(response: NetResponse<JSONObject>?) {
        super.onSuccess(response)
        // A null response, a null status or a requestType other than 0 or 1 produces no callback
        // at all.
        if (response != null) {
            val body = response.status
            if (body != null) {
                if (requestType == 0) {
                    // The status headers are handed on as the tracker list that later reaches
                    // onUnitLoaded.
                    handleResponseData(body.headers, response.result)
                } else if (requestType == 1) {
                    handleCampaignResponse(body.headers, response.result)
                }
            }
        }
    }

    private fun handleResponseData(trackers: List<TrackingRequest>, json: JSONObject) {
        // optInt gives 0 when the key is missing, so a response without a result code goes to
        // onFailure.
        val result = json.optInt(m_2.b(169, byteArrayOf()))
        if (1 == result) {
            calcRequestTime(System.currentTimeMillis())
            val type = json.optString(e.a_2.a(107, byteArrayOf()))
            val task = UnitParseTask(type, json, trackers, result)
            // Parsing runs off the calling thread; UnitParseTask posts its outcome back to the
            // main handler.
            ThreadPools.getCachedPool().execute(task)
        } else {
            onFailure(result, json.optString(e.a_2.a(210, byteArrayOf())))
        }
    }

    private fun handleCampaignResponse(trackers: List<TrackingRequest>, json: JSONObject) {
        val result = json.optInt(m_2.b(68, byteArrayOf()))
        if (1 == result) {
            calcRequestTime(System.currentTimeMillis())
            val type = json.optString(e.a_2.a(232, byteArrayOf()))
            val unit: CampaignUnit?
            unit = if (m_2.b(222, byteArrayOf()) == type) {
                CampaignUnitParser.parseV5CampaignUnit(
                    json.optJSONObject(e.a_2.a(170, byteArrayOf())), unitId
                )
            } else {
                CampaignUnitParser.parseCampaignUnit(json.optJSONObject(m_2.b(129, byteArrayOf())), unitId)
            }
            // Success needs a non-null unit with at least one frame, and saveRequestTime receives
            // the frame count, for example 4 for four frames.
            if (unit != null && unit.getListFrames() != null && unit.getListFrames().size > 0) {
                val list = unit.getListFrames()
                onAdsLoaded(list)
                saveRequestTime(list.size)
            } else {
                // The failure message comes from the unit when it is non-empty, and falls back to
                // a JSON string when the unit is null or its message is empty.
                val msg = unit?.getMsg()
                onFailure(
                    result,
                    if (TextUtils.isEmpty(msg)) json.optString(e.a_2.a(202, byteArrayOf())) else msg
                )
            }
        } else {
            onFailure(result, json.optString(e.a_2.a(48, byteArrayOf())))
        }
    }

    /**
     * Inner class that reads unitId from the enclosing request and keeps the result code for a
     * later failure report; it is only created when that code is 1, so 1 is what onFailure
     * receives from it.
     */
    internal inner class UnitParseTask(
        val type: String?,
        val jsonObject: JSONObject,
        val trackingRequests: List<TrackingRequest>,
        val resultCode: Int
    ) : Runnable {
        override fun run() {
            val campaignUnit: CampaignUnit?
            campaignUnit = if (e.a_2.a(3, byteArrayOf()) == type) {
                CampaignUnitParser.parseV5CampaignUnit(
                    jsonObject.optJSONObject(e.a_2.a(158, byteArrayOf())),
                    unitId
                )
            } else {
                CampaignUnitParser.parseCampaignUnit(jsonObject.optJSONObject(e.a_2.a(46, byteArrayOf())), unitId)
            }
            // Posting to the main handler makes both onUnitLoaded and onFailure run on the main
            // thread for this path.
            ThreadPools.getMainHandler().post(UnitPostTask(campaignUnit))
        }

        internal inner class UnitPostTask(val campaignUnit: CampaignUnit?) : Runnable {
            override fun run() {
                // Success requires at least one ad, and that ad count is what saveRequestTime
                // records.
                if (campaignUnit != null && campaignUnit.getAds() != null && campaignUnit.getAds().size > 0) {
                    onUnitLoaded(trackingRequests, campaignUnit)
                    saveRequestTime(campaignUnit.getAds().size)
                } else {
                    val msg = campaignUnit?.getMsg()
                    val errorMessage =
                        if (TextUtils.isEmpty(msg)) jsonObject.optString(m_2.b(82, byteArrayOf())) else msg
                    onFailure(resultCode, errorMessage)
                }
            }
        }
    }

    companion object {
        /**
         * Tag used when the request error is logged.
         */
        private val TAG: String = e.a_2.a(149, byteArrayOf())
    }
}
