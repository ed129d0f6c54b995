/*
 * Performs HTTP requests with HttpURLConnection, either on the caller's thread or on a shared pool
 * of eight threads. request is the common path. It opens the connection and applies headers,
 * optionally gzips and Base64-encodes the body through encodeData, and writes the body with a
 * fixed length. It then reads the whole response, or the error stream, into a String. request
 * never throws: failures are reported through errorMessage. The get, post and header wrappers only
 * choose the method string, and the overloads with a callback submit a RequestTask to the pool
 * instead.
 */
package com.brilavan.tj.dnstatistics.utils

import com.brilavan.core.common.utils.Base64
import com.brilavan.core.common.utils.LogUtil
import strings.StringDecoder
import bytes.ByteStringDecoder
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlin.jvm.internal.m_2

/**
 * support https,http,gzip
 */
object DNHttpsUtils {

    /**
     * This value is read once, when the executor is created during object initialization, so
     * changing it afterwards does not resize the pool.
     */
    var POOL_SIZE = 8 //线程池大小
    /**
     * All asynchronous calls share this fixed pool; tasks beyond the running threads wait in its
     * unbounded queue, and nothing in this object shuts it down.
     */
    private val executor =
        Executors.newFixedThreadPool(POOL_SIZE) //  创建一个定长线程池，可控制线程最大并发数，超出的线程会在队列中等待。

    init {
        StringDecoder.decode(17, byteArrayOf())
    }

    /**
     * responseCode and responseContent are set together only after the whole body has been read,
     * so any exception leaves code 0 and content null. errorMessage holds the exception message,
     * which may itself be null.
     */
    class Response {
        var responseContent: String? = null
        var errorMessage: String? = null
        var responseCode = 0
    }

    interface CallBack {
        fun onSuccess(value: Response)
        fun onError(value: Response)
    }

    /**
     * url goes straight into URL, so a null or malformed url becomes a caught exception reported
     * through errorMessage rather than thrown.
     */
    internal fun request(
        method: String,
        url: String?,
        headers: Map<String, String>?,
        body: String?,
        encodeData: Boolean
    ) : Response{
        var connection: HttpURLConnection? = null
        val resp = Response()
        var `in`: InputStream? = null
        var out: OutputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            val u = URL(url)
            connection = u.openConnection() as HttpURLConnection
            connection.connectTimeout = 1000 * 30
            connection.readTimeout = 1000 * 30
            connection.requestMethod = method // PUT, DELETE
            // Output is enabled only when method equals this string, but the body is written below
            // whenever it is non-null.
            if (m_2.b(193, byteArrayOf()) == method) {
                connection.doOutput = true
            }
            headers?.forEach{ entry: Map.Entry<String, String> ->
                    connection.setRequestProperty(entry.key, entry.value)
            }
            if (body != null) {
                // When encodeData is true, the body is gzip-compressed and then Base64-encoded,
                // and this encoded text is both measured and sent.
                val data =
                    if (encodeData) DNHttpsUtils.encodeData(body) else body
                // Fixed-length streaming requires the declared length to equal the number of bytes
                // written below; both counts come from converting data with a charset name looked
                // up at runtime.
                connection.setFixedLengthStreamingMode(data.toByteArray(charset(m_2.b(214, byteArrayOf()))).size) //set post content length
                out = connection.outputStream
                bos = BufferedOutputStream(out)
                bos.write(data.toByteArray(charset(StringDecoder.decode(211, byteArrayOf()))))
                bos.flush()
            }
            // Reading responseCode sends the request, if it has not been sent yet, and waits for
            // the status line.
            val statusCode = connection.responseCode
            // When getInputStream throws FileNotFoundException, as HttpURLConnection does for a
            // missing resource, the error stream is read instead, so the server's error body still
            // reaches responseContent; other exceptions end the request.
            `in` = try {
                connection.inputStream
            } catch (e: FileNotFoundException) {
                connection.errorStream
            }
            val baos = ByteArrayOutputStream()
            // The body is copied in 8192-byte chunks until read returns -1, so the whole response
            // is held in memory before it is decoded.
            val buffer = ByteArray(8192)
            var length: Int = -1

            while ((`in`.read(buffer, 0, buffer.size).also { length = it }) != -1) {
                baos.write(buffer, 0, length)
            }
            baos.flush()
            val body_data = baos.toByteArray()
            `in`.close()

            resp.responseCode = statusCode
            resp.responseContent = String(body_data, charset(m_2.b(230, byteArrayOf())))
        } catch (e: Exception) {
            resp.errorMessage = e.message
        } finally {
            // finally runs after both success and failure, releasing the buffered stream, the raw
            // output stream, the input stream and the connection.
            closeQuietly(bos, out, `in`, connection)
        }
        return resp
    }

    /**
     * Each resource is closed in its own try, so one failing close does not stop the others;
     * failures are only logged. bos is closed first because it wraps out and flushes into it.
     */
    private fun closeQuietly(
        bos: BufferedOutputStream?,
        out: OutputStream?,
        `in`: InputStream?,
        connection: HttpURLConnection?
    ) {
        if (null != bos) {
            try {
                bos.close()
            } catch (e: Exception) {
                LogUtil.e(StringDecoder.decode(32, byteArrayOf()), e.message)
            }
        }
        if (null != out) {
            try {
                out.close()
            } catch (e: Exception) {
                LogUtil.e(m_2.b(159, byteArrayOf()), e.message)
            }
        }
        if (null != `in`) {
            try {
                `in`.close()
            } catch (e: Exception) {
                LogUtil.e(m_2.b(233, byteArrayOf()), e.message)
            }
        }
        if (null != connection) {
            try {
                connection.disconnect()
            } catch (e: Exception) {
                LogUtil.e(m_2.b(227, byteArrayOf()), e.message)
            }
        }
    }


    /**
     * As an operator, get lets callers write DNHttpsUtils[url, headers, body, encodeData]. It,
     * post and header differ only in the method string they pass to request.
     */
    operator fun get(
        url: String?,
        headers: Map<String, String>?,
        body: String?,
        encodeData: Boolean
    ): Response {
        return request(m_2.b(105, byteArrayOf()), url, headers, body, encodeData)
    }

    fun post(
        url: String?,
        headers: Map<String, String>?,
        body: String?,
        encodeData: Boolean
    ): Response {
        return request(m_2.b(246, byteArrayOf()), url, headers, body, encodeData)
    }

    /**
     * No headers and no body are sent, so only the status code and any response text come back.
     */
    fun header(url: String?): Response {
        return request(m_2.b(207, byteArrayOf()), url, null, null, false)
    }

    /**
     * The UTF-8 bytes of data are gzip-compressed and returned as text from Base64.encode. gzos
     * must be closed before baos is read, because closing writes the gzip trailer.
     */
    @Throws(IOException::class)
    fun encodeData(data: String): String {
        val baos = ByteArrayOutputStream(data.toByteArray().size)
        val gzos = GZIPOutputStream(baos)
        gzos.write(data.toByteArray())
        gzos.close()
        val o = baos.toByteArray()
        baos.close()

        return Base64.encode(o)
    }

    /**
     * Returns as soon as the task is queued; RequestTask then runs on one of the pool threads and
     * reports through cb.
     */
    fun get(
        url: String?,
        headers: Map<String, String>?,
        body: String?,
        encodeData: Boolean,
        cb: CallBack
    ) {
        val req =
            RequestTask(m_2.b(143, ByteStringDecoder.decode(byteArrayOf())), url, headers, body, encodeData, cb)
        // The Future returned by submit is not kept, so the outcome reaches the caller only
        // through cb.
        executor.submit(req)
    }

    fun post(
        url: String?,
        headers: Map<String, String>?,
        body: String?,
        encodeData: Boolean,
        cb: CallBack
    ) {
        val req =
            RequestTask(m_2.b(121, byteArrayOf()), url, headers, body, encodeData, cb)
        executor.submit(req)
    }
}
