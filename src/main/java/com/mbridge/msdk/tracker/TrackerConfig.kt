/*
 * Holds the immutable settings of a tracker: batching, timeout, thread count, retry limit, queue
 * size, maximum event age, and the sender, storage, response parser and callback it uses. Values
 * are copied out of a ConfigBuilder when build() runs, so changes made to the builder afterwards
 * do not affect a built config.
 */
package com.mbridge.msdk.tracker

import android.util.Log
import com.mbridge.msdk.tracker.strings.StringDecoder
import kotlin.jvm.internal.m_2

class TrackerConfig private constructor(b: ConfigBuilder) {

    val batchSize: Int = b.batchSize
    val timeoutMillis: Int = b.timeoutMillis
    val threadCount: Int = b.threadCount
    val retryLimit: Int = b.retryLimit
    val queueSize: Int = b.queueSize
    val maxAgeMillis: Int = b.maxAgeMillis
    val sender: EventSender? = b.sender
    val storage: EventStorage? = b.storage
    val requestFactory: ResponseParser? = b.requestFactory
    val callback: EventCallback? = b.callback


    class ConfigBuilder {
        internal var batchSize: Int = 50
        internal var timeoutMillis: Int = 15 * 1000
        internal var threadCount: Int = 1
        internal var retryLimit: Int = 2
        internal var queueSize: Int = 50
        /**
         * 604,800,000 ms, which still fits in an Int.
         */
        internal var maxAgeMillis: Int = 7 * 24 * 3600 * 1000 // 7天
        internal var sender: EventSender? = null
        internal var storage: EventStorage? = null
        internal var requestFactory: ResponseParser? = null
        internal var callback: EventCallback? = null

        /**
         * threadCount is stored without any range check, unlike the numeric setters below.
         */
        fun setSender(threadCount: Int, sender: EventSender?): ConfigBuilder {
            this.threadCount = threadCount
            this.sender = sender
            return this
        }

        /**
         * Zero or negative values fall back to the default of 50.
         */
        fun setBatchSize(batchSize: Int): ConfigBuilder {
            if (batchSize <= 0)
                this.batchSize = 50
            else this.batchSize = batchSize
            return this
        }

        /**
         * Only negative values fall back to 15000; zero is kept as given.
         */
        fun setTimeoutMillis(timeoutMillis: Int): ConfigBuilder {
            if (timeoutMillis < 0)
                this.timeoutMillis = 15 * 1000
            else this.timeoutMillis = timeoutMillis
            return this
        }

        /**
         * Negative sizes fall back to 50; zero is kept as given.
         */
        fun setQueueSize(queueSize: Int): ConfigBuilder {
            if (queueSize < 0)
                this.queueSize = 50
            else this.queueSize = queueSize
            return this
        }

        /**
         * Zero counts as invalid here, so the limit cannot be set below 1; invalid values fall
         * back to 2.
         */
        fun setRetryLimit(retryLimit: Int): ConfigBuilder {
            if (retryLimit <= 0)
                this.retryLimit = 2
            else this.retryLimit = retryLimit
            return this
        }

        /**
         * Negative ages fall back to seven days; zero is kept as given.
         */
        fun setMaxAgeMillis(maxAgeMillis: Int): ConfigBuilder {
            if (maxAgeMillis < 0)
                this.maxAgeMillis = 7 * 24 * 3600 * 1000
            else this.maxAgeMillis = maxAgeMillis
            return this
        }

        fun setStorage(storage: EventStorage?): ConfigBuilder {
            this.storage = storage
            return this
        }

        fun setRequestFactory(requestFactory: ResponseParser?): ConfigBuilder {
            this.requestFactory = requestFactory
            return this
        }

        fun setCallback(callback: EventCallback?): ConfigBuilder {
            this.callback = callback
            return this
        }

        /**
         * A missing storage, response parser, sender or sender network is only logged as an error,
         * and only when TrackerDebug.enabled is set; the config is built anyway with nulls in
         * those fields.
         */
        fun build(): TrackerConfig {
            if (TrackerUtils.isNull(storage) && TrackerDebug.enabled) Log.e(StringDecoder.decode(57, byteArrayOf()), m_2.b(90, byteArrayOf()))
            if (TrackerUtils.isNull(requestFactory) && TrackerDebug.enabled) Log.e(m_2.b(21, byteArrayOf()), m_2.b(235, byteArrayOf()))
            if ((TrackerUtils.isNull(sender) || TrackerUtils.isNull(sender?.getNetwork())) && TrackerDebug.enabled) Log.e(StringDecoder.decode(175, byteArrayOf()), StringDecoder.decode(19, byteArrayOf()))

            return TrackerConfig(this)
        }

    }
}
