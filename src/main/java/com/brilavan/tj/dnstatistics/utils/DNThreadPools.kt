/*
 * Exposes a lazily created singleton whose constructor builds one executor kept in the companion
 * object. Tasks passed to execute go to that executor. The executor is a DNThreadPoolExecutor
 * given the sizes derived from the processor count, a bounded queue, a thread factory that numbers
 * its threads, and a handler that logs rejected tasks instead of throwing.
 */
package com.brilavan.tj.dnstatistics.utils

import com.brilavan.core.common.utils.LogUtil
import strings.StringDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.m_2

class DNThreadPools private constructor() {
    init {
        // The executor lives in the companion, so it exists only after the first instance is
        // constructed. Execute on any instance reaches this same executor.
        executor = DNThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory,
            LogRejectionHandler()
        )
    }

    fun execute(runnable: Runnable?) {
        executor.execute(runnable)
    }

    private class LogRejectionHandler : RejectedExecutionHandler {
        override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
            // The rejected task is dropped after this log line. Nothing retries it, and the caller
            // of execute gets no exception from this handler.
            LogUtil.i(StringDecoder.decode(32, byteArrayOf()), m_2.b(251, byteArrayOf()))
        }
    }

    companion object {
        private lateinit var executor: ExecutorService
        private var instance: DNThreadPools? = null
        private val CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors()
        /**
         * With 4 processors, the core size is 4, the maximum is 8, and the queue below holds 4
         * waiting tasks.
         */
        private val MAX_POOL_SIZE = CORE_POOL_SIZE * 2
        private val workQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue(CORE_POOL_SIZE)
        private val threadFactory: ThreadFactory = object : ThreadFactory {
            // Starts at 1, so threads get the suffixes 1, 2, 3 and so on in creation order. The
            // atomic increment keeps the numbers distinct when threads are created from several
            // threads.
            private val threadCounter = AtomicInteger(1)
            override fun newThread(runnable: Runnable): Thread {
                return Thread(runnable, StringDecoder.decode(139, byteArrayOf()) + threadCounter.getAndIncrement())
            }
        }

        @JvmStatic
        fun getInstance(): DNThreadPools {
            // The instance is created on the first call and returned unchanged afterwards.
            if (instance == null) {
                instance = DNThreadPools()
            }
            return instance!!
        }
    }
}
