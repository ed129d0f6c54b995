/*
 * Runnable that performs one DNHttpsUtils.request on the thread that runs it and passes the
 * response to exactly one callback method.
 */
package com.brilavan.tj.dnstatistics.utils

import java.net.HttpURLConnection

/**
 * 异步请求任务：执行请求并把结果交给回调
 */
class RequestTask(
    private val method: String,
    private val url: String?,
    private val headers: Map<String, String>?,
    private val body: String?,
    private val encodeData: Boolean,
    private val callBack: DNHttpsUtils.CallBack
) : Runnable {
    override fun run() {
        val response = DNHttpsUtils.request(method, url, headers, body, encodeData)
        // Success requires both a null errorMessage and code 200; for example, a 204 response goes
        // to onError.
        if (response.errorMessage == null && response.responseCode == HttpURLConnection.HTTP_OK) {
            callBack.onSuccess(response)
        } else {
            callBack.onError(response)
        }
    }
}
