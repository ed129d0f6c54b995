/*
 * Turns BaseNetRequest JSON callbacks into two outcomes, onBidSucceeded and onBidFailed, for
 * BidRequester. A network error maps its NetException to a code and message. A reply with a status
 * is parsed: success only when the body's status field is 200 and BidResponsedEx parses to
 * non-null.
 */
package com.mbridge.msdk.mbbid.common.net

import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.tracker.network.TrackingRequest
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

abstract class BidResponseCallback (placementId: String?, unitId: String) :
    BaseNetRequest<JSONObject>() {

    init {
        this.unitId = unitId
        this.placementId = placementId
    }


    abstract fun onBidSucceeded(bidResponsedEx: BidResponsedEx)
    abstract fun onBidFailed(code: Int, msg: String?)

    override fun onSuccess(response: NetResponse<JSONObject>?) {
        super.onSuccess(response)
        // If the response or its status is null, neither onBidSucceeded nor onBidFailed is called.
        response?.status?.let { parseBidResponse(it.headers, response.result) }
    }

    override fun onError(error: NetException) {
        Logger2.log(TAG, StringDecoder.decode(53, byteArrayOf()) + error.errorCode)
        // The message comes from NetErrorMessages, keyed by the exception.
        onBidFailed(error.errorCode, NetErrorMessages.getErrorMessage(error))
    }

    private fun parseBidResponse(trackers: List<TrackingRequest>, response: JSONObject) {
        // optInt gives 0 when the field is missing, so a body without it fails with code 0.
        val status = response.optInt(m_2.b(109, byteArrayOf()))
        if (200 == status) {
            val bidResponse = BidResponsedEx.parseBidResponsedEx(
                response.optJSONObject(m_2.b(240, byteArrayOf())), unitId
            )
            // A status of 200 with an unparsable body still fails, with code 200 and the body's
            // message.
            if (bidResponse != null) {
                onBidSucceeded(bidResponse)
                return
            }
            onBidFailed(status, response.optString(m_2.b(177, byteArrayOf())))
            return
        }
        onBidFailed(status, response.optString(StringDecoder.decode(17, byteArrayOf())))
    }

    companion object {
        private val TAG: String = m_2.b(101, byteArrayOf())
    }


}
