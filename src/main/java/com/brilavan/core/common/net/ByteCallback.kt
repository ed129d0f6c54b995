/*
 * Reports the result of an asynchronous OkHttp GET from HttpClientManager.getByteDataAsync to an
 * optional HttpCallback. On failure or response it logs, fills the HttpResponse it was built with,
 * and passes that same object to onRequestFinish. With a null callback the result is only logged.
 */
package com.brilavan.core.common.net

import com.brilavan.core.common.utils.LogUtil
import f.a_2
import java.io.IOException
import kotlin.jvm.internal.m_2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ByteCallback(private val callback: HttpClient.HttpCallback?, private val httpResponse: HttpResponse) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        LogUtil.i("HttpClientManager", m_2.b(70, byteArrayOf()) + e.toString())
        callback?.let {
            it.onRequestFinish(httpResponse.apply {
                // A transport failure has no HTTP status, so code gets the shared negative
                // REQUEST_ERROR value instead.
                code = HttpClientManager.REQUEST_ERROR
                message = e.message
            })
        }
    }

    override fun onResponse(call: Call, response: Response) {
        LogUtil.i("HttpClientManager", m_2.b(192, a_2.a(byteArrayOf())) + response.toString())
        callback?.let {
            it.onRequestFinish(httpResponse.apply {
                code = response.code()
                message = response.message()
                // The whole body is read into memory as raw bytes on OkHttp's dispatcher thread,
                // before the callback runs.
                byteBody = response.body()!!.bytes()
            })
        }
    }
}
