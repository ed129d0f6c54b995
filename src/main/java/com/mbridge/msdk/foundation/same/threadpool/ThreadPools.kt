/*
 * Holds lazily created, process-wide executors of different sizes plus a Handler on the main
 * looper, each built on the first call to its getter and reused afterwards. Every pool uses
 * DiscardPolicy, so once its queue is full and all its max threads are busy, a further task is
 * dropped with no exception or callback. Each pool except the single one lets core threads time
 * out after 10 ms, so idle pools release their threads.
 */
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
    private var cachedPoolField: ThreadPoolExecutor? = null

    @JvmStatic
    fun getCachedPool(): ThreadPoolExecutor {
            var pool = cachedPoolField
            if (pool == null) {
                // Holds up to 125 tasks: 5 core threads run first, the next 100 wait in the queue,
                // then threads grow to 25, and the 126th concurrent task is discarded.
                pool = ThreadPoolExecutor(
                    5,
                    25,
                    10,
                    TimeUnit.MILLISECONDS,
                    LinkedBlockingQueue(100),
                    object : ThreadFactory {
                        override fun newThread(r: Runnable): Thread {
                            // Executors.defaultThreadFactory makes non-daemon, normal-priority
                            // threads; only the name is changed.
                            val defaultThreadFactory: Thread = Executors.defaultThreadFactory().newThread(r)
                            defaultThreadFactory.name = m_2.b(82, byteArrayOf())
                            return defaultThreadFactory
                        }
                    },
                    ThreadPoolExecutor.DiscardPolicy()).also {
                    it.allowCoreThreadTimeOut(true)
                    cachedPoolField = it
                }
            }
            return pool
        }

    private var lightPoolField: ThreadPoolExecutor? = null

    @JvmStatic
    fun getLightPool(): ThreadPoolExecutor {
            if (lightPoolField == null) {
                val threadFactory = object : ThreadFactory {
                    override fun newThread(r: Runnable?): Thread {
                        val thread = Executors.defaultThreadFactory().newThread(r)
                        thread.setName(StringDecoder.decode(186, byteArrayOf()))
                        return thread
                    }
                }
                // Small pool with 2 core threads, 5 max and a queue of 10, so 15 tasks can be held
                // before one is dropped.
                lightPoolField = ThreadPoolExecutor(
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
            return lightPoolField!!
        }


    private var mainHandlerField: Handler? = null

    @JvmStatic
    fun getMainHandler(): Handler {
            if (mainHandlerField == null) {
                // Created once and reused, and bound to the main looper so that posted work runs
                // on the main thread.
                mainHandlerField = MainHandler()
            }
            return mainHandlerField!!
        }


    private var singlePoolField: ThreadPoolExecutor? = null

    @JvmStatic
    fun getSinglePool(): ThreadPoolExecutor {
            if (singlePoolField == null) {
                // One thread and a one-slot queue allow one task running plus one waiting, so a
                // third task submitted meanwhile is discarded; with no core timeout, the thread
                // stays once started.
                singlePoolField = ThreadPoolExecutor(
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
            return singlePoolField!!
        }


    private var cpuPoolField: ThreadPoolExecutor? = null

    @JvmStatic
    fun getCpuPool(): ThreadPoolExecutor {
            if (cpuPoolField == null) {
                val threadFactory: ThreadFactory = object : ThreadFactory {
                    override fun newThread(r: Runnable?): Thread {
                        // A plain Thread(r) inherits daemon status and priority from the thread
                        // that triggers its creation, unlike the other pools' factory threads.
                        val thread = Thread(r)
                        thread.setName(m_2.b(191, byteArrayOf()))
                        return thread
                    }
                }
                val cpuCount = Runtime.getRuntime().availableProcessors()
                // Sized by processors, e.g. 4 processors give 4 core and 8 max threads with a
                // queue of 30, so 38 tasks fit.
                cpuPoolField = ThreadPoolExecutor(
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
            return cpuPoolField!!
        }


    private var burstPoolField: ThreadPoolExecutor? = null

    @JvmStatic
    fun getBurstPool(): ThreadPoolExecutor {
            if (burstPoolField == null) {
                // 5 core threads, 15 max and a queue of 100, so up to 115 tasks fit before
                // discarding.
                burstPoolField = ThreadPoolExecutor(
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
            return burstPoolField!!
        }

    /**
     * handleMessage only defers to Handler, so plain messages do nothing; work reaches the main
     * thread as posted Runnables, which Handler runs instead of calling handleMessage.
     */
    private class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
}
