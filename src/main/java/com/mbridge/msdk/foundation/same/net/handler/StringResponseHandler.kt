/*
 * Adapts BaseNetRequest's result callbacks into two string callbacks. onSuccess passes the
 * response's result to onResponse. onError logs the error code and hands NetErrorMessages'
 * readable text to onFailure.
 */
package com.mbridge.msdk.foundation.same.net.handler

import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

abstract class StringResponseHandler : BaseNetRequest<String>() {
    
    companion object {
        private val LOG_TAG = m_2.b(215, byteArrayOf(-74))
    }

    /**
     * 请求成功回调
     */
    abstract fun onResponse(response: String?)

    /**
     * 请求失败回调
     */
    abstract fun onFailure(errorMsg: String?)

    /**
     * A null response triggers neither callback, so a subclass gets no call at all in that case.
     */
    override fun onSuccess(response: NetResponse<String>?) {
        response?.let {
            onResponse(it.result)
        }
    }

    override fun onError(error: NetException) {
        Logger2.log(LOG_TAG, StringDecoder.decode(0, byteArrayOf()) + error.errorCode)
        onFailure(NetErrorMessages.getErrorMessage(error))
    }
}
