/*
 * Network request used to send tracker reports. Callers set params, listeners and a
 * ResponseParser; the request stack then calls parseNetworkResponse, which hands the raw response
 * to the parser, and deliverResponse passes the parsed value on to the response listener.
 * Responses are never cached.
 */
package com.mbridge.msdk.tracker

import com.mbridge.msdk.tracker.network.DefaultRetryPolicy
import com.mbridge.msdk.tracker.network.RawResponse
import com.mbridge.msdk.tracker.network.Request2
import com.mbridge.msdk.tracker.network.Response
import com.mbridge.msdk.tracker.network.RetryPolicy
import com.mbridge.msdk.tracker.strings.StringDecoder
import kotlin.jvm.internal.m_2

// 上报使用的网络请求，响应交由 ResponseParser 解析
class TrackerRequest<T> : Request2<T> {
    private var retryPolicy: DefaultRetryPolicy? = null
    private var params: Map<String, String>? = null
    private var errorListener: Response.ErrorListener? = null
    private var responseListener: Response.Listener<T>? = null
    private var requestFactory: ResponseParser? = null

    constructor(url: String, method: Int) : super(method, url)

    fun setResponseListener(listener: Response.Listener<T>?) {
        responseListener = listener
    }

    fun getResponseListener(): Response.Listener<T>? {
        return responseListener
    }

    override fun shouldCache(): Boolean {
        return false
    }

    constructor(url: String, method: Int, timeout: Int) : super(method, url, timeout)

    // 设置 Tracker 的请求头
    override fun getHeaders(): Map<String, String> {
        // A new map holding two fixed header pairs from decoded constants is built on every call.
        val headers = HashMap<String, String>()
        headers[StringDecoder.decode(200, byteArrayOf())] = StringDecoder.decode(254, byteArrayOf())
        headers[m_2.b(88, byteArrayOf())] = m_2.b(206, byteArrayOf())
        return headers
    }

    override fun getParams(): Map<String, String>? {
        return params
    }

    override fun getErrorListener(): Response.ErrorListener? {
        return errorListener
    }

    override fun getRetryPolicy(): RetryPolicy? {
        // Created lazily with arguments 30000 and 0 on the first call, then reused afterwards.
        if (TrackerUtils.isNull(retryPolicy)) {
            retryPolicy = DefaultRetryPolicy(30000, 0)
        }
        return retryPolicy
    }

    fun setRequestFactory(parser: ResponseParser?) {
        requestFactory = parser
    }

    override fun parseNetworkResponse(response: RawResponse): Response<T>? {
        // setRequestFactory() must have been called before a response arrives; a null parser
        // throws NullPointerException here.
        return requestFactory!!.parse(response)
    }

    // 把解析之后的结果关联到真正的 listener 中
    override fun deliverResponse(result: T) {
        responseListener = getResponseListener()
        // When no listener is set, the parsed result is dropped silently.
        if (responseListener != null) responseListener!!.onResponse(result)
    }

    fun setErrorListener(listener: Response.ErrorListener?) {
        errorListener = listener
    }

    fun setParams(params: Map<String, String>?) {
        this.params = params
    }
}
