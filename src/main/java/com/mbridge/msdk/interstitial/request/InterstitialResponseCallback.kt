/*
 * Handles the JSON result of an interstitial network request and turns it into one of three
 * subclass callbacks. onSuccess reads the private callbackType: 0, the initial value, sends the
 * body to parseUnitResponse, and 1 sends it to parseFrameResponse. Any other value drops the
 * response with no callback. Both parsers treat a result code of 1 as success, record the request
 * time, choose a V5 or standard CampaignUnit parser from a type field, and report either loaded
 * content or a failure message. Transport errors reach onRequestFailed through onError.
 */
package com.mbridge.msdk.interstitial.request

import android.text.TextUtils

import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.CampaignUnitParser
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.tracker.network.TrackingRequest

import kotlin.jvm.internal.m_2

import org.json.JSONObject

import strings.StringDecoder

abstract class InterstitialResponseCallback : BaseNetRequest<JSONObject>() {
    /**
     * Selects the parse path in onSuccess. Nothing shown here changes it, so it stays at 0 unless
     * it is set somewhere else.
     */
    private var callbackType = 0

    /**
     * Handles the frame-based response: on success it hands the unit's frame list to
     * onFramesLoaded, otherwise it calls onRequestFailed.
     */
    private fun parseFrameResponse(
        requests: List<TrackingRequest?>?,
        data: JSONObject
    ) {
        // optInt returns 0 when the key is missing, so a body with no result code counts as a
        // failure.
        val resultCode =
            data.optInt(
                StringDecoder
                    .decode(
                        151, byteArrayOf()
                    )
            )
        if (1 == resultCode) {
            // The time is stamped as soon as success is seen, before any parsing.
            calcRequestTime(
                System.currentTimeMillis()
            )
            val type =
                data.optString(
                    m_2
                        .b(
                            29, byteArrayOf()
                        )
                )
            var unit: CampaignUnit? = null
            // An exact string match on the type field picks the V5 parser. Any other type,
            // including an empty one, uses the standard parser on a different key.
            if (StringDecoder
                    .decode(
                        21, byteArrayOf()
                    ) == type
            ) {
                unit = CampaignUnitParser.parseV5CampaignUnit(
                    data.optJSONObject(
                        StringDecoder
                            .decode(
                                157, byteArrayOf()
                            )
                    ),
                    unitId
                )
            } else {
                unit = CampaignUnitParser.parseCampaignUnit(
                    data.optJSONObject(
                        StringDecoder
                            .decode(
                                165, byteArrayOf()
                            )
                    ),
                    unitId
                )
            }
            val frameList =
                unit?.listFrames
            // A missing unit, a null list or an empty list all count as failure. For example, 4
            // frames lead to onFramesLoaded and then saveRequestTime(4).
            if (frameList != null && frameList.size > 0) {
                onFramesLoaded(
                    frameList
                )
                saveRequestTime(
                    frameList.size
                )
            } else {
                val msg =
                    unit?.msg
                // The unit's msg is used if it is non-empty. Otherwise the message falls back to a
                // string read from the response body, which optString returns as empty if the key
                // is absent.
                onRequestFailed(
                    resultCode,
                    if (TextUtils.isEmpty(
                            msg
                        )
                    ) data.optString(
                        StringDecoder
                            .decode(
                                185, byteArrayOf()
                            )
                    ) else msg
                        ?: ""
                )
            }
        } else {
            // On a non-1 code, the error text comes from the body and is empty if the key is
            // missing.
            var errMessage =
                data.optString(
                    m_2
                        .b(
                            106, byteArrayOf()
                        )
                )
            onRequestFailed(
                resultCode,
                errMessage
            )
        }
    }

    /**
     * Same flow as parseFrameResponse but for ads, and it passes the header list through to
     * onUnitLoaded as the requests list.
     */
    private fun parseUnitResponse(
        requests: List<TrackingRequest?>?,
        data: JSONObject
    ) {
        val resultCode =
            data.optInt(
                StringDecoder
                    .decode(
                        72, byteArrayOf()
                    )
            )
        if (1 == resultCode) {
            //统计请求耗时
            calcRequestTime(
                System.currentTimeMillis()
            )
            val type =
                data.optString(
                    StringDecoder
                        .decode(
                            87, byteArrayOf()
                        )
                )
            var unit: CampaignUnit? = null
            if (m_2
                    .b(
                        25, byteArrayOf()
                    ) == type
            ) {
                unit = CampaignUnitParser.parseV5CampaignUnit(
                    data.optJSONObject(
                        m_2
                            .b(
                                35, byteArrayOf()
                            )
                    ),
                    unitId
                )
            } else {
                unit = CampaignUnitParser.parseCampaignUnit(
                    data.optJSONObject(
                        m_2
                            .b(
                                225, byteArrayOf()
                            )
                    ),
                    unitId
                )
            }
            val ads =
                unit?.ads
            // Any one of three cases fails the request: no unit, a null ad list or an empty ad
            // list.
            if (unit == null || ads == null || ads.size <= 0) {
                var errMessage: String? = null
                errMessage = unit?.msg
                onRequestFailed(
                    resultCode,
                    if (TextUtils.isEmpty(
                            errMessage
                        )
                    )
                        data.optString(
                            m_2
                                .b(
                                    5,
                                    byteArrayOf()
                                )
                        )
                    else
                        errMessage ?: ""
                )
            } else {
                // Success path: for example, a unit with 3 ads calls onUnitLoaded and then
                // saveRequestTime(3).
                onUnitLoaded(
                    requests,
                    unit
                )
                saveRequestTime(
                    ads.size
                )
            }
        } else {
            var errMessage =
                data.optString(
                    StringDecoder
                        .decode(
                            159, byteArrayOf()
                        )
                )
            onRequestFailed(
                resultCode,
                errMessage
            )
        }
    }

    /**
     * Network failures get the exception's error code and a message from NetErrorMessages, then go
     * through the same failure callback as parse failures.
     */
    override fun onError(exception: NetException) {
        val errorCode =
            exception.errorCode
        val errorMsg =
            NetErrorMessages.getErrorMessage(
                exception
            )
        onRequestFailed(
            errorCode,
            errorMsg
        )
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * super runs first. If the response or its status is null, the call ends quietly and no
     * callback fires.
     */
    override fun onSuccess(response: NetResponse<JSONObject>?) {
        super.onSuccess(response)
        if (response != null) {
            val body = response.status
            if (body != null) {
                if (callbackType == 0) {
                    parseUnitResponse(
                        body.headers,
                        response.result
                    )
                } else if (callbackType == 1) {
                    parseFrameResponse(
                        body.headers,
                        response.result
                    )
                }
            }
        }
    }

    /**
     * Called for transport errors, non-1 result codes and successful responses with no usable
     * content.
     */
    abstract fun onRequestFailed(
        errorCode: Int,
        errorMsg: String?
    )

    abstract fun onFramesLoaded(
        frames: List<Frame?>?
    )

    /**
     * Receives the response headers as requests, along with the parsed unit, when it has at least
     * one ad.
     */
    abstract fun onUnitLoaded(
        requests: List<TrackingRequest?>?,
        campaignUnit: CampaignUnit?
    )
}
