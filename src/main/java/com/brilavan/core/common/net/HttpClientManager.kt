/*
 * Keeps one shared OkHttpClient and offers GET and POST helpers that return or deliver results in
 * an HttpResponse. Synchronous methods call execute on the caller's thread and fill a new
 * HttpResponse, keeping whatever fields were set before an exception. Asynchronous methods build a
 * request tagged with the caller's string and enqueue it with one of the callback adapters, which
 * fill the response on OkHttp's dispatcher thread. The tags let cancleRequestByTag find running or
 * queued calls. The GET helpers add a parameter map to the URL through appendQuery.
 */
package com.brilavan.core.common.net

import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import f.a_2
import java.net.Proxy
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.m_2
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The constructor is private, so instances come only from getInstance and every caller shares one
 * client, its connection pool and its dispatcher.
 */
class HttpClientManager private constructor() {
    /**
     * Read only during init, for the connect, read and write timeouts, which are applied in
     * seconds.
     */
    private lateinit var options: HttpOptions
    private lateinit var client: OkHttpClient

    init {
        try {
            options = HttpOptions()
            val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            builder.connectTimeout(options.connectTimeout.toLong(), TimeUnit.SECONDS)
            builder.readTimeout(options.readTimeout.toLong(), TimeUnit.SECONDS)
            builder.writeTimeout(options.writeTimeout.toLong(), TimeUnit.SECONDS)
            builder.proxy(Proxy.NO_PROXY) // 禁止使用系统代理
            client = builder.build()
        } catch (e:Exception) {
        }
    }

    companion object {
        /**
         * Created lazily by getInstance under instanceLock.
         */
        private var instance: HttpClientManager? = null
        private val instanceLock: ReentrantLock = ReentrantLock()
        /**
         * Written into HttpResponse.code by the async callbacks when a call fails without any HTTP
         * reply. HTTP status codes are positive, so -1 cannot be mistaken for one.
         */
        @JvmField
        var REQUEST_ERROR = -1

        @JvmStatic
        fun getInstance(): HttpClientManager {
            // Double-checked creation: the outer test skips the lock once the instance exists, and
            // the inner test keeps two threads that both saw null from building two clients.
            if (instance == null) {
                instanceLock.lock()
                if (instance == null) {
                    instance = HttpClientManager()
                }
                instanceLock.unlock()
            }
            return instance!!
        }

        /**
         * Returns url unchanged for a null or empty map. Otherwise each entry is written in the
         * map's iteration order as a separator, the raw key, another separator and the URL-encoded
         * value; keys are not encoded. For {a=1, b=x y} on a url without the marker tested below,
         * a gets the first-entry separator, b gets the other one, and its value is written as x+y.
         */
        private fun appendQuery(url: String, query: Map<String, String>?): String {
            query ?: return url

            var first = true
            val builder = StringBuilder(url)
            for (entry in query.entries) {
                // The first entry also gets the query separator when the url has none yet
                if (first && !url.contains(m_2.b(187, byteArrayOf()))) {
                    builder.append(m_2.b(169, byteArrayOf()))
                    builder.append(entry.key)
                    builder.append(m_2.b(2, a_2.a(byteArrayOf())))
                    builder.append(URLEncoder.encode(entry.value, "UTF-8"))
                    first = false
                    continue
                }
                // Every later entry takes this separator, and so does the first entry when url
                // already contains the marker.
                builder.append(m_2.b(156, byteArrayOf()))
                builder.append(entry.key)
                builder.append(m_2.b(203, a_2.a(byteArrayOf())))
                builder.append(URLEncoder.encode(entry.value, "UTF-8"))
            }
            return builder.toString()
        }
    }

    /**
     * Returns at once for a null or empty tag. Running calls and queued calls are scanned
     * separately, and only requests whose tag equals the given string are cancelled. The
     * synchronous helpers set no tag, so this reaches only the asynchronous ones.
     */
    fun cancleRequestByTag(tag: String?){
        if(TextUtils.isEmpty(tag))
            return
        for (call in client.dispatcher().runningCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                LogUtil.i("HttpClientManager", m_2.b(141, byteArrayOf()) + tag)
            }
        }
        for (call in client.dispatcher().queuedCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                LogUtil.i("HttpClientManager", e.a_2.a(108, byteArrayOf()) + tag)
            }
        }
    }

    /**
     * Blocks until the POST completes and puts the reply in byteBody. Exceptions are logged and
     * the partly filled HttpResponse is returned, so callers must check code rather than catch
     * errors.
     */
    fun postByteDataSync(url: String?, body: RequestBody): HttpResponse {
        val logBuilder = StringBuilder()
        Q0.a_2.r(66, byteArrayOf(), logBuilder, url)
        LogUtil.i("HttpClientManager", logBuilder.append(m_2.b(62, byteArrayOf())).append(body.toString()).toString())
        // url!! runs outside the try, so a null url throws to the caller instead of being logged.
        val requestBuilder = Request.Builder().url(url!!).method("POST", body)
        val httpResponse = HttpResponse()
        try {
            val response = client.newCall(requestBuilder.build()).execute()
            httpResponse.code = response.code()
            httpResponse.message = response.message()
            httpResponse.byteBody = response.body()!!.bytes()
        } catch (e: Exception) {
            LogUtil.d("HttpClientManager", e.message)
        }
        return httpResponse
    }

    /**
     * Null bytes throw before any request is built. The reply is read as text through the
     * RequestBody overload.
     */
    fun postDataSync(url: String?, bytes: ByteArray?): HttpResponse {
        return postDataSync(url, RequestBody.create(MediaType.parse(m_2.b(107, byteArrayOf())), bytes!!))
    }

    /**
     * Same wrapping as the byte-array postDataSync, but the reply is read as raw bytes.
     */
    fun postByteDataSync(url: String?, bytes: ByteArray?): HttpResponse {
        return postByteDataSync(url, RequestBody.create(MediaType.parse(m_2.b(66, byteArrayOf())), bytes!!))
    }

    fun postByteDataSync(url: String?, bytes: ByteArray?, headers:MutableMap<String, String>?): HttpResponse {
        return postByteDataSync(url, RequestBody.create(MediaType.parse(e.a_2.a(221, byteArrayOf())), bytes!!), headers)
    }

    /**
     * Unlike the overload without headers, a missing response body leaves byteBody unset instead
     * of throwing, and the failure log carries a prefix.
     */
    fun postByteDataSync(url: String?, body: RequestBody, headers:MutableMap<String, String>?): HttpResponse {
        val logBuilder = StringBuilder()
        Q0.a_2.r(217, byteArrayOf(), logBuilder, url)
        LogUtil.i("HttpClientManager", logBuilder.append(m_2.b(241, byteArrayOf())).append(body.toString()).toString())
        val requestBuilder = Request.Builder().url(url!!).method("POST", body)
        // A null or empty map adds no headers. Because the builder is new, each key is sent once.
        if (headers != null && !headers.isEmpty()) {
                for (entry in headers.entries) {
                    requestBuilder.addHeader(entry.key, entry.value)
                }
        }

        val httpResponse = HttpResponse()
        try {
            val response = client.newCall(requestBuilder.build()).execute()
            httpResponse.code = response.code()
            httpResponse.message = response.message()
            if(response.body() != null){
                httpResponse.byteBody = response.body()!!.bytes()
            }
        } catch (e: Exception) {
            LogUtil.d("HttpClientManager", m_2.b(172, a_2.a(byteArrayOf())) + e.message)
        }
        return httpResponse
    }

    /**
     * Entries with a null or empty key or value are dropped. A null map still posts an empty form.
     */
    fun postDataSync(url: String?, fields: Map<String, String>?): HttpResponse {
        val formFields = fields ?: HashMap()
        val formBodyBuilder = FormBody.Builder()
        for ((key, value) in formFields) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                formBodyBuilder.add(key, value)
            }
        }
        return postDataSync(url, formBodyBuilder.build())
    }

    /**
     * The text POST that the other postDataSync overloads and postJsonDataSync use. Any exception
     * is logged by message only, and the response is returned as filled so far.
     */
    fun postDataSync(url: String?, body: RequestBody): HttpResponse {
        val logBuilder = StringBuilder()
        Q0.a_2.r(100, byteArrayOf(), logBuilder, url)
        LogUtil.i("HttpClientManager", logBuilder.append(m_2.b(174, a_2.a(byteArrayOf()))).append(body.toString()).toString())
        val requestBuilder = Request.Builder().url(url!!).method("POST", body)
        val httpResponse = HttpResponse()
        try {
            val response = client.newCall(requestBuilder.build()).execute()
            httpResponse.code = response.code()
            httpResponse.message = response.message()
            httpResponse.body = response.body()!!.string()
        } catch (e: Exception) {
            LogUtil.d("HttpClientManager", e.message)
        }
        return httpResponse
    }

    fun postDataSync(url: String?, content: String?): HttpResponse {
        return postDataSync(url, RequestBody.create(MediaType.parse(m_2.b(247, byteArrayOf())), content!!))
    }

    /**
     * Differs from postDataSync(url, content) only in the media type string it parses.
     */
    fun postJsonDataSync(url: String?, content: String?): HttpResponse {
        return postDataSync(url, RequestBody.create(MediaType.parse(e.a_2.a(82, byteArrayOf())), content!!))
    }

    /**
     * The body is built before enqueuePost, so null content throws on the caller's thread and the
     * callback is never called.
     */
    fun postDataAsync(url: String?, content: String?, callback: HttpClient.HttpCallback?, tag: String?) {
        enqueuePost(url, RequestBody.create(MediaType.parse(m_2.b(195, byteArrayOf())), content!!), callback, tag)
    }

    fun postJsonDataAsync(url: String?, content: String?, callback: HttpClient.HttpCallback?, tag: String?) {
        enqueuePost(url, RequestBody.create(MediaType.parse(e.a_2.a(158, byteArrayOf())), content!!), callback, tag)
    }

    /**
     * Runs the byte GET with no query parameters.
     */
    fun getByteDataByUrlsync(url: String?): HttpResponse {
        return getByteDatasync(url!!, null)
    }

    /**
     * appendQuery runs outside the try, so a null or malformed url throws to the caller. Errors
     * during the call are printed, and the response is returned as filled so far.
     */
    fun getByteDatasync(url: String?, params: Map<String,String>?): HttpResponse {
        val request = Request.Builder()
                .url(appendQuery(url!!, params))
                .get()
                .build()
        val httpResponse = HttpResponse()
        try {
            val response = client.newCall(request).execute()
            httpResponse.code = response.code()
            httpResponse.message = response.message()
            httpResponse.byteBody = response.body()!!.bytes()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return httpResponse
    }

    /**
     * The whole build sits in the try, so a null or malformed url is only printed. Nothing is
     * enqueued and the callback is never called.
     */
    fun getByteDataAsync(url: String?, params: Map<String,String>?, callback: HttpClient.HttpCallback?, tag: String?) {
        try {
            val request = Request.Builder()
                    .url(appendQuery(url!!, params))
                    .tag(tag)
                    .get()
                    .build()
            // Each call gets its own HttpResponse, which ByteCallback fills later on the
            // dispatcher thread.
            val httpResponse = HttpResponse()
            client.newCall(request).enqueue(ByteCallback(callback, httpResponse))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getDataByUrlsync(url: String?): HttpResponse {
        return getDatasync(url!!, null)
    }

    /**
     * url is non-null here, so only a malformed URL or a failing call can go wrong. Call errors
     * are printed, and the partly filled response is returned.
     */
    fun getDatasync(url: String, params: Map<String,String>?): HttpResponse {
        val request = Request.Builder()
                .url(appendQuery(url, params))
                .get()
                .build()
        val httpResponse = HttpResponse()
        try {
            val response = client.newCall(request).execute()
            httpResponse.code = response.code()
            httpResponse.message = response.message()
            httpResponse.body = response.body()!!.string()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return httpResponse
    }

    /**
     * Same flow as getByteDataAsync, but DataCallback reads the reply as text.
     */
    fun getDataAsync(url: String?, params: Map<String,String>?, callback: HttpClient.HttpCallback?, tag: String?) {
        try {
            val request = Request.Builder()
                    .url(appendQuery(url!!, params))
                    .tag(tag)
                    .get()
                    .build()
            val httpResponse = HttpResponse()
            client.newCall(request).enqueue(DataCallback(callback, httpResponse))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each extra entry becomes a request header. header() replaces an earlier value of the same
     * name, and values are URL-encoded with the charset named below so that OkHttp, which rejects
     * non-ASCII header values, accepts them.
     */
    fun getDataAsync(url: String?, params: Map<String,String>?, extra: Map<String,String>?, callback: HttpClient.HttpCallback?, tag: String?) {
        try {
            val requestBuilder = Request.Builder()
                    .url(appendQuery(url!!, params))
                    .tag(tag)
                    .get()
            if (extra != null) {
                for ((key, value) in extra) {
                    requestBuilder.header(key, URLEncoder.encode(value, m_2.b(143, a_2.a(byteArrayOf()))))
                }
            }
            val request = requestBuilder.build()
            val httpResponse = HttpResponse()
            client.newCall(request).enqueue(DataWithParamsCallback(callback, httpResponse))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shared by both async POST helpers. The request is tagged for cancleRequestByTag, and any
     * exception while building or enqueuing is swallowed, so the callback is not called in that
     * case.
     */
    private fun enqueuePost(url: String?, body: RequestBody, callback: HttpClient.HttpCallback?, tag: String?) {
        val logBuilder = StringBuilder()
        P0.a_2.w(byteArrayOf(), 68, logBuilder, url)
        LogUtil.i("HttpClientManager", logBuilder.append(m_2.b(160, a_2.a(byteArrayOf()))).append(body.toString()).toString())
        try {
            val request = Request.Builder()
                    .url(url!!)
                    .method("POST", body)
                    .tag(tag)
                    .build()
            val httpResponse = HttpResponse()
            // ResponseCallback reads the reply as text and hands this HttpResponse to the caller's
            // callback.
            client.newCall(request).enqueue(ResponseCallback(callback, httpResponse))
        } catch (e: Exception) {
        }

    }
}
