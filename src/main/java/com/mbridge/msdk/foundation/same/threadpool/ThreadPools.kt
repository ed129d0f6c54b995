package com.mbridge.msdk.foundation.same.threadpool

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2
import strings.StringDecoder

object ThreadPools {
    @JvmStatic
    var cachedPool: ThreadPoolExecutor? = null
        get() {
            var pool = field
            if (pool == null) {
                pool = ThreadPoolExecutor(
                    5,
                    25,
                    10,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(100),
                    object : ThreadFactory {
                        override fun newThread(r: Runnable): Thread {
                            val defaultThreadFactory: Thread = Executors.defaultThreadFactory().newThread(r)
                            defaultThreadFactory.name = m_2.b(82, byteArrayOf())
                            return defaultThreadFactory
                        }
                    },
                    ThreadPoolExecutor.DiscardPolicy()).also {
                    it.allowCoreThreadTimeOut(true)
                    cachedPool = it
                }
            }
            return pool
        }

    @JvmStatic
    var lightPool: ThreadPoolExecutor? = null
        get() {
            if (field == null) {
                val threadFactory = object : ThreadFactory {
                    override fun newThread(r: Runnable?): Thread {
                        val thread = Executors.defaultThreadFactory().newThread(r)
                        thread.setName(StringDecoder.decode(186, byteArrayOf()))
                        return thread
                    }
                }
                field = ThreadPoolExecutor(
                    2,
                    5,
                    10,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(10),
                    threadFactory,
                    ThreadPoolExecutor.DiscardPolicy()
                ).also {
                    it.allowCoreThreadTimeOut(true)
                }
            }
            return field
        }
        private set


    @JvmStatic
    var mainHandler: Handler? = null
        get() {
            if (field == null) {
                mainHandler = MainHandler()
                field = mainHandler
            }
            return field
        }
        private set


    @JvmStatic
    var singlePool: ThreadPoolExecutor? = null
        get() {
            if (field == null) {
                field = ThreadPoolExecutor(
                    1,
                    1,
                    0,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(1),
                    object : ThreadFactory {
                        override fun newThread(r: Runnable?): Thread {
                            val defaultThreadFactory: Thread = Executors.defaultThreadFactory().newThread(r)
                            defaultThreadFactory.name = m_2.b(222, byteArrayOf())
                            return defaultThreadFactory
                        }
                    },
                    ThreadPoolExecutor.DiscardPolicy())
            }
            return field
        }
        private set


    @JvmStatic
    var cpuPool: ThreadPoolExecutor? = null
        get() {
            if (field == null) {
                val threadFactory: ThreadFactory = object : ThreadFactory {
                    override fun newThread(r: Runnable?): Thread {
                        val thread = Thread(r)
                        thread.setName(m_2.b(191, byteArrayOf()))
                        return thread
                    }
                }
                val cpuCount = Runtime.getRuntime().availableProcessors()
                field = ThreadPoolExecutor(
                    cpuCount,
                    cpuCount * 2,
                    10,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(30),
                    threadFactory,
                    ThreadPoolExecutor.DiscardPolicy()
                ).also {
                    it.allowCoreThreadTimeOut(true)
                }
            }
            return field
        }
        private set


    @JvmStatic
    var burstPool: ThreadPoolExecutor? = null
        get() {
            if (field == null) {
                field = ThreadPoolExecutor(
                    5,
                    15,
                    10,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(100),
                    object : ThreadFactory {
                        override fun newThread(r: Runnable?): Thread {
                            val defaultThreadFactory: Thread = Executors.defaultThreadFactory().newThread(r)
                            defaultThreadFactory.name = m_2.b(73, byteArrayOf())
                            return defaultThreadFactory
                        }
                    },
                    ThreadPoolExecutor.DiscardPolicy()).also {
                    it.allowCoreThreadTimeOut(true)
                }
            }
            return field
        }
        private set

    private class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
}
