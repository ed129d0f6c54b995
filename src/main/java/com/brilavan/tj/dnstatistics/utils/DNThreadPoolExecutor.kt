package com.brilavan.tj.dnstatistics.utils

import java.util.concurrent.BlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 统计线程池：空闲的非核心线程保留 60 个时间单位
 */
class DNThreadPoolExecutor(
    corePoolSize: Int,
    maximumPoolSize: Int,
    unit: TimeUnit,
    workQueue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory,
    handler: RejectedExecutionHandler
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, unit, workQueue, threadFactory, handler)
