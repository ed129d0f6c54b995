/*
 * Lazily builds one shared ThreadPoolExecutor whose core size, max size and keep-alive seconds
 * come from ConfigProvider, with defaults of 10, 50 and 5. Only positive config values override a
 * default, and max is raised to core when it is lower. If building that pool throws, getSharedPool
 * creates a fixed pool sized from the processor count instead, so callers get a pool either way.
 */
package com.mbridge.msdk.foundation.same.task

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.Logger2
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2
import strings.StringDecoder

object TaskPools {
    @Volatile
    private var sharedPool: ThreadPoolExecutor? = null

    private fun createThreadFactory(): ThreadFactory {
        return ThreadFactory { r ->
            val defaultThreadFactory = Thread(r)
            defaultThreadFactory.name = m_2.b(248, byteArrayOf())
            defaultThreadFactory
        }
    }

    private fun initPool() {
        // Returns at once when a pool exists, so config is not reread after creation.
        sharedPool?.let { return }

        var coreWorkThread = readConfigInt(10, m_2.b(62, byteArrayOf()))
        val initWorkThread = 50
        var maxWorkThread = readConfigInt(initWorkThread, m_2.b(89, byteArrayOf()))
        var aliveTime = readConfigInt(5, m_2.b(81, byteArrayOf()))

        // ThreadPoolExecutor rejects a max below core, so e.g. core 20 with max 8 becomes 20 and
        // 20.
        if (maxWorkThread < coreWorkThread) {
            maxWorkThread = coreWorkThread
        }

        try {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(StringDecoder.decode(10, byteArrayOf()), StringDecoder.decode(152, byteArrayOf()) + coreWorkThread + m_2.b(12, byteArrayOf()) + maxWorkThread + StringDecoder.decode(65, byteArrayOf()) + aliveTime)
            }

            // Keeps the keep-alive at one second or more.
            val useAliveTime = if (aliveTime.toLong() <= 0) 1L else aliveTime.toLong()
            sharedPool = ThreadPoolExecutor(
                coreWorkThread, maxWorkThread,
                useAliveTime,
                TimeUnit.SECONDS,
                LinkedBlockingDeque(),
                createThreadFactory(),
                ThreadPoolExecutor.DiscardPolicy()
            )
            // Core threads also time out, so an idle shared pool shrinks to zero threads.
            sharedPool!!.allowCoreThreadTimeOut(true)
        } catch (th: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.error(m_2.b(149, byteArrayOf()), StringDecoder.decode(161, byteArrayOf()), th)
            }
        }
    }

    private fun readConfigInt(defaultValue: Int, key: String): Int {
        var result = defaultValue
        try {
            val configValue = ConfigProvider.getInstance().getInt(key, defaultValue)
            // Zero, negative or failed reads keep the default, e.g. a configured 0 for core
            // threads still yields 10.
            if (configValue > 0) {
                result = configValue
            }
        } catch (ex: Exception) {
            if (MBridgeConstans.DEBUG) {
                val message = ex.message
                Logger2.error(StringDecoder.decode(72, byteArrayOf()), message)
            }
        }
        return result
    }

    @JvmStatic
    fun getSharedPool(): ThreadPoolExecutor {
        initPool()
        if (sharedPool == null) {
            // Fallback pool of twice the processor count plus one, e.g. 17 threads on 8
            // processors, with a 10 ms keep-alive.
            val bounded = Runtime.getRuntime().availableProcessors() * 2 + 1
            sharedPool = ThreadPoolExecutor(
                bounded, bounded,
                10L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingDeque(),
                createThreadFactory(),
                ThreadPoolExecutor.DiscardPolicy()
            )
            sharedPool!!.allowCoreThreadTimeOut(true)
        }
        return sharedPool!!
    }
}
