/*
 * Sends a tracking batch as a network request through a lazily started request queue and reports
 * the outcome to an optional callback. sendRequest turns away a batch whose header map
 * TrackerUtils reports as null, starts the queue on first use, then builds a request from the
 * config and adds it. SuccessCallback and ErrorCallback relay the result. Exceptions from setup or
 * from the callback are caught and only logged when debugging is on.
 */
package com.mbridge.msdk.tracker

import android.util.Log
import com.mbridge.msdk.tracker.network.ExecutorDelivery
import com.mbridge.msdk.tracker.network.NetworkError
import com.mbridge.msdk.tracker.network.RequestQueue
import com.mbridge.msdk.tracker.network.Request2
import com.mbridge.msdk.tracker.network.Response
import com.mbridge.msdk.tracker.network.toolbox.BasicNetwork
import com.mbridge.msdk.tracker.network.toolbox.RequestQueueFactory
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2

internal class RequestSender(
    private val poolSize: Int,
    private val config: EventSender,
    private val retryPolicy: ResponseParser,
    private val cacheMode: Int
) {

    /** Thread pool backing the network queue. */
    private val threadPool: Executor = ThreadPoolExecutor(
        poolSize,
        poolSize,
        20,
        TimeUnit.SECONDS,
        LinkedBlockingQueue(),
        ThreadFactory { r -> Thread(r, TextCodec.Decoder.decode(8, byteArrayOf())) },
        ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Stays null until the first send reaches ensureQueueStarted, then the same queue is reused
     * for every later request.
     */
    private var requestQueue: RequestQueue? = null
    /**
     * Each request copies this reference when it is built, so a later setListener call affects
     * only requests sent afterwards.
     */
    private var listener: RequestCallback? = null

    fun setListener(listener: RequestCallback?) {
        this.listener = listener
    }

    /**
     * Every failure path passes 0 as the second onFailure argument; setup errors pass the
     * exception message.
     */
    fun sendRequest(batch: BatchResult, map: Map<String, String>?, encrypted: Boolean) {
        if (TrackerUtils.isNull(map)) {
            notifyEmptyHeaders(batch)
            return
        }

        try {
            ensureQueueStarted()
            this.requestQueue?.let { queue ->
                queue.add(buildRequest(batch, map, encrypted))
            }
        } catch (ex: Exception) {
            if (TrackerDebug.enabled) {
                Log.e(TextCodec.Decoder.decode(12, byteArrayOf()), TextCodec.Decoder.decode(206, byteArrayOf()), ex)
            }
            if (TrackerUtils.isNotNull(listener)) {
                listener!!.onFailure(batch, 0, ex.message)
            }
        }
    }

    /**
     * Returns early once a queue exists, so the network stack is built and the queue started at
     * most once per successful call.
     */
    private fun ensureQueueStarted() {
        val existing = requestQueue
        if (TrackerUtils.isNotNull(existing)) return

        val baseline = BasicNetwork(config.httpStack())
        val pool = ExecutorDelivery(threadPool)
        val threadCount = poolSize
        // Responses are delivered on threadPool. Its core and maximum size are both poolSize and
        // its work queue is unbounded, so DiscardPolicy only drops tasks after the pool is shut
        // down.
        val newQueue = RequestQueueFactory.newRequestQueue(baseline, pool, threadCount, null)
        this.requestQueue = newQueue
        newQueue.start()
    }

    private fun notifyEmptyHeaders(batch: BatchResult) {
        val cb = listener ?: return
        try {
            cb.onFailure(batch, 0, TextCodec.Decoder.decode(126, byteArrayOf()))
        } catch (ex: Exception) {
            if (TrackerDebug.enabled) {
                Log.e(m_2.b(195, byteArrayOf()), TextCodec.Decoder.decode(134, byteArrayOf()), ex)
            }
        }
    }

    private fun buildRequest(
        batch: BatchResult,
        map: Map<String, String>?,
        encrypted: Boolean
    ): TrackerRequest<Any> {
        // The request body from the config is attached only when cacheMode is 1; any other value
        // sends the URL and parameters alone.
        val request = if (cacheMode == 1) {
            TrackerRequest<Any>(config.requestUrl(), 1, config.requestBody())
        } else {
            TrackerRequest<Any>(config.requestUrl(), 1)
        }

        request.setParams(map)
        // Caching is disabled, but connection and server errors are both retried, using
        // retryPolicy as the request factory.
        request.setShouldCache(false)
        request.setShouldRetryConnectionErrors(true)
        request.setShouldRetryServerErrors(true)
        request.setRequestFactory(retryPolicy)

        // Encrypted batches are queued at HIGH priority so they run ahead of NORMAL ones.
        val priority = if (encrypted) {
            Request2.Priority.HIGH
        } else {
            Request2.Priority.NORMAL
        }
        request.setPriority(priority)

        request.setResponseListener(SuccessCallback(listener, batch))
        request.setErrorListener(ErrorCallback(listener, batch))
        return request
    }

    private class SuccessCallback(
        private val listener: RequestCallback?,
        private val batch: BatchResult
    ) : Response.Listener<Any> {
        override fun onResponse(response: Any?) {
            if (!TrackerUtils.isNotNull(listener)) return
            try {
                listener!!.onSuccess(batch)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(
                        m_2.b(212, byteArrayOf()),
                        TextCodec.Decoder.decode(62, byteArrayOf()),
                        ex
                    )
                }
            }
        }
    }

    private class ErrorCallback(
        private val listener: RequestCallback?,
        private val batch: BatchResult
    ) : Response.ErrorListener {
        override fun onError(error: NetworkError?) {
            if (!TrackerUtils.isNotNull(listener)) return
            try {
                // A null error still produces a message: status 0, cause 0 and an empty detail.
                val statusCode = error?.statusCode() ?: 0
                val causeKind = error?.causeKind() ?: 0
                val detail = if (error != null) error.message else ""

                listener!!.onFailure(
                    batch,
                    0,
                    String.format(TextCodec.Decoder.decode(251, byteArrayOf()), statusCode, causeKind, detail)
                )
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(TextCodec.Decoder.decode(16, byteArrayOf()), TextCodec.Decoder.decode(36, byteArrayOf()), ex)
                }
            }
        }
    }
}
