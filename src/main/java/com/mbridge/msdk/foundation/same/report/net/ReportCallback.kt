/*
 * Turns a string network request's outcomes into the onResult and onFailure hooks that subclasses
 * implement: errors are logged with their code and mapped to a message by NetErrorMessages.
 */
package com.mbridge.msdk.foundation.same.report.net

import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.utils.NetErrorMessages
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2
import strings.StringDecoder

abstract class ReportCallback: BaseNetRequest<kotlin.String>() {
    companion object {
        private val TAG = m_2.b(143, byteArrayOf(-19))
    }

    abstract fun onResult(result: kotlin.String?)

    abstract fun onFailure(error: kotlin.String?)

    override fun onError(e: NetException) {
        Logger2.error(TAG, StringDecoder.decode(89, byteArrayOf()) + e.errorCode)
        onFailure(NetErrorMessages.getErrorMessage(e))
    }

    override fun onSuccess(response: NetResponse<kotlin.String?>?) {
        // A null response triggers neither hook, while a non-null one may still pass a null
        // result.
        response?.let {
            onResult(it.result)
        }
    }
}
