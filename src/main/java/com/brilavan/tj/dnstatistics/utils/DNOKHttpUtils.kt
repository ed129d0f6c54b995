/*
 * Keeps one OkHttpClient behind a singleton that is created on the first getInstance call, with
 * 15-second connect, read and write timeouts and no proxy. get performs a GET on the calling
 * thread and returns the body text only for 2xx statuses, otherwise an empty string. post sends
 * raw bytes and returns the OkHttp Response, or null if the call threw. Both methods catch every
 * Throwable and log it instead of throwing.
 */
package com.brilavan.tj.dnstatistics.utils

import com.brilavan.core.common.utils.LogUtil
import bytes.ByteStringDecoder
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class DNOKHttpUtils private constructor() {

    companion object {
        /**
         * Created by the first getInstance call and reused for every later call.
         */
        private var instance: DNOKHttpUtils? = null

        val HTTP_STATUS_OK: String? = null

        fun getInstance(): DNOKHttpUtils {
            if (instance == null) {
                instance = DNOKHttpUtils()
            }
            return instance!!
        }
    }

    /**
     * client stays null if building fails in init; get and post then fail at the !! and return
     * their default result from their catch blocks.
     */
    private var client : OkHttpClient? = null

    init {
        try {
            val builder = OkHttpClient().newBuilder()
            builder.connectTimeout(15, TimeUnit.SECONDS)
            builder.readTimeout(15, TimeUnit.SECONDS)
            builder.writeTimeout(15, TimeUnit.SECONDS)
            // Proxy.NO_PROXY makes connections go directly to the server, ignoring any system
            // proxy setting.
            builder.proxy(Proxy.NO_PROXY) // 不走网络代理.
            client = builder.build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // region Http => GET/POST
    /**
     * get
     */
    fun get(url: String?): String {
        // This empty string is returned unchanged for non-2xx statuses and for any failure.
        var result = ""
        try {
            val builder = Request.Builder()
            /* 请求连接 */
            builder.url(url!!)
            builder.get()
            val response = client!!.newCall(builder.build()).execute()
            val responseCode = response.code()
            // Only 200 to 299 are accepted. For example, 204 returns its body text, which may be
            // empty, while 404 leaves result empty and is only logged.
            if (responseCode < 300 && responseCode >= 200) {
                // string() reads the whole body into memory and closes it; body() is forced
                // non-null here.
                result = response.body()!!.string()
                LogUtil.d(m_2.b(162, ByteStringDecoder.decode(byteArrayOf())), m_2.b(210, ByteStringDecoder.decode(byteArrayOf())) + result)
            }
            LogUtil.d(m_2.b(89, byteArrayOf()), m_2.b(167, byteArrayOf()) + responseCode + m_2.b(3, ByteStringDecoder.decode(byteArrayOf())) + response.message())
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(m_2.b(13, ByteStringDecoder.decode(byteArrayOf())), m_2.b(167, byteArrayOf()) + th)
        }
        return result
    }

    /**
     * post
     */
    fun post(url: String?, bytes: ByteArray?): Response? {
        // The caller receives the Response and must close it; null means the call threw before a
        // response arrived. HTTP error statuses still return a Response.
        var response: Response? = null
        try {
            // MediaType.parse returns null for a string it cannot parse, in which case the body is
            // sent without a content type.
            val mediaType = MediaType.parse(m_2.b(66, byteArrayOf()))
            /* 请求体：requestBody */
            val requestBody = RequestBody.create(mediaType, bytes)
            val builder = Request.Builder()
            /* 请求连接 */
            builder.url(url!!)
            /* 添加请求方式与请求体：method(,requestBody) */
            builder.method("POST", requestBody)
            // execute runs the call on the calling thread and returns once the response headers
            // have arrived.
            response = client!!.newCall(builder.build()).execute()
        } catch (th: Throwable) {
            th.printStackTrace()
            LogUtil.e(m_2.b(197, ByteStringDecoder.decode(byteArrayOf())), m_2.b(1, byteArrayOf()) + th)
        }
        return response
    }


    // endregion
}
