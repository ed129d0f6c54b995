/*
 * Adapts network-layer ResponseCallback results into a NetworkListener and delivers them on the
 * Android main thread. onSuccess and onError first log on the calling thread and then post a
 * runnable to a main-looper Handler. That runnable converts the Response and RawResponse into a
 * NetResponse or a NetException and calls the listener. Conversion and listener calls both run
 * inside that runnable, so any exception from either is caught and logged there and never reaches
 * the network thread. With a null listener, Kotlin's safe call skips the conversion entirely and
 * the posted runnable does nothing.
 */
package com.mbridge.msdk.foundation.same.net.wrapper

import android.os.Handler
import android.os.Looper

import com.mbridge.msdk.foundation.same.net.NetResponse
import com.mbridge.msdk.foundation.same.net.NetworkListener
import com.mbridge.msdk.foundation.same.net.exception.NetException
import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.tracker.network.NetworkError
import com.mbridge.msdk.tracker.network.Request2
import com.mbridge.msdk.tracker.network.RawResponse
import com.mbridge.msdk.tracker.network.Response
import com.mbridge.msdk.tracker.network.ResponseCallback

import kotlin.jvm.internal.m_2

/**
 * Main thread network request callback
 */
open class MainThreadCallbackWrapper<T> constructor(private val listener: NetworkListener<T>?) : ResponseCallback<T> {
    /**
     * Bound to the main looper, so every posted delivery runs on the UI thread whichever thread
     * invoked the callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * encapsulate http response to NetResponse
     */
    private fun <T> toNetworkResponse(response: Response<T>?, rawResponse: RawResponse?): NetResponse<T>? {
        // A null response gives the listener a null NetResponse rather than failing.
        if (response == null) {
            return null
        }

        // This needs a non-null rawResponse whenever response is non-null; if it is null, the
        // throw is caught by the try in onSuccess and the listener is not called.
        val body = ResponseBody(rawResponse!!.statusCode, rawResponse.data, rawResponse.headers)
        return NetResponse.success(response.result, body)
    }

    /**
     * package exceptions
     */
    private fun toNetworkException(netError: NetworkError?, rawResponse: RawResponse?): NetException? {
        if (netError == null) {
            return null
        }
        // With no raw response the exception still carries a body, with status code 0 and no data
        // or headers.
        val body: ResponseBody = if (rawResponse != null) {
            ResponseBody(rawResponse.statusCode, rawResponse.data, rawResponse.headers)
        } else {
            ResponseBody(0, null, null)
        }

        // Maps the network error code to a NetException code. For example, errorCode 4 becomes
        // 880041, both 2 and 5 become 8, and 0 or any unlisted code such as 3 becomes 2.
        return if (netError.errorCode == 0) {
            NetException(
                2, body, netError.message
            )
        } else if (netError.errorCode == 1) {
            NetException(
                6, body, netError.message
            )
        } else if (netError.errorCode == 2) {
            NetException(
                8, body, netError.message
            )
        } else if (netError.errorCode == 4) {
            NetException(
                880041, body, netError.message
            )
        } else if (netError.errorCode == 5) {
            NetException(
                8, body, netError.message
            )
        } else if (netError.errorCode == 6) {
            NetException(
                15, body, netError.message
            )
        } else if (netError.errorCode == 7) {
            NetException(
                7, body, netError.message
            )
        } else if (netError.errorCode == 8) {
            NetException(
                10,
                body, netError.message
            )
        } else if (netError.errorCode == 9) {
            NetException(
                4, body, netError.message
            )
        } else {
            NetException(
                2, body, netError.message
            )
        }

    }

    override fun onSuccess(request: Request2<T>?, response: Response<T>, rawResponse: RawResponse?) {
        Logger2.debug(e.a_2.a(208, byteArrayOf()), e.a_2.a(122, byteArrayOf()) + response.result)
        // The conversion is deferred into the posted runnable, so it also runs on the main thread.
        handler.post {
            try {
                listener?.onSuccess(toNetworkResponse(response, rawResponse))
            } catch (ex: Exception) {
                Logger2.error(
                    e.a_2.a(92, byteArrayOf()), e.a_2.a(15, byteArrayOf()), ex
                )
            }
        }
    }

    /**
     * Reads response.error directly, so the error path relies on the Response carrying a non-null
     * error.
     */
    override fun onError(
        request: Request2<T>?, response: Response<T>, rawResponse: RawResponse?
    ) {
        Logger2.debug(
            e.a_2.a(238, byteArrayOf()),
            e.a_2.a(59, byteArrayOf()) + response.error.errorCode + m_2.b(156, byteArrayOf()) + response.error.message
        )
        handler.post {
            try {
                // Any exception thrown by the listener's onError is logged below and not rethrown.
                listener?.onError(toNetworkException(response.error, rawResponse))
            } catch (ex: Exception) {
                Logger2.error(
                    e.a_2.a(134, byteArrayOf()), m_2.b(176, byteArrayOf()), ex
                )
            }
        }
    }
}
