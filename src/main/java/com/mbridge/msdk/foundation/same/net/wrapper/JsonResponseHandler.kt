/*
 * Turns a network response with a JSON body into one of two callbacks that subclasses implement:
 * onResult with a JSON object, or onFailure with a message. A null response or a missing body goes
 * to onFailure. An HTTP 204 status yields an empty object, and otherwise the body's own status
 * field decides. Network errors are logged and mapped to a message through NetErrorMessages.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONObject

abstract class JsonResponseHandler : BaseNetRequest<JSONObject>() {

    override fun onSuccess(response: NetResponse<JSONObject>?) {
        response ?: run {
            onFailure(m_2.b(171, byteArrayOf()))
            return
        }
        super.onSuccess(response)
        // With no status object the body is read directly; with one, a 204 is checked first, since
        // such a response has no body to read.
        if (response.status == null) {
            handleBody(response)
        } else {
            dispatchResponse(response)
        }

    }

    private fun dispatchResponse(response: NetResponse<JSONObject>) {
        when (response.status.statusCode) {
            204 -> onResult(JSONObject())
            else -> handleBody(response)
        }
    }

    override fun onError(error: NetException) {
        Logger2.error(TAG, StringDecoder.decode(22, byteArrayOf()) + error.detail)
        onFailure(NetErrorMessages.getErrorMessage(error))
    }

    private fun handleBody(response: NetResponse<JSONObject>) {
        response.result?.let {
            val code: Int = it.optInt(StringDecoder.decode(59, byteArrayOf()), STAT_INVALID_CODE)
            if (code == STAT_INVALID_CODE) {
                onResult(it)
                return
            }

            // Codes 1 and 200 count as success and forward only a nested object, which
            // optJSONObject gives as null when absent. Any other code reports the body's detail
            // text, or a fixed message when that text is missing or empty, because optString
            // returns an empty string in both cases.
            when (code) {
                1, 200 -> onResult(it.optJSONObject(m_2.b(89, byteArrayOf())))
                else -> {
                    val errorMessage = when (val detail = it.optString(StringDecoder.decode(37, byteArrayOf()))) {
                        "" -> m_2.b(140,byteArrayOf())
                        else -> detail
                    }
                    onFailure(errorMessage)
                }
            }
        }?: let {
            onFailure(StringDecoder.decode(241,byteArrayOf()))
        }
    }

    abstract fun onResult(body: JSONObject?)

    abstract fun onFailure(detail: String?)

    companion object {
        private val TAG = m_2.b(15,byteArrayOf())

        // Marks a body that carries no status code; such a body is passed on whole
        private const val STAT_INVALID_CODE = -9999
    }
}
