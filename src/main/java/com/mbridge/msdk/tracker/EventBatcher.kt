/*
 * Batches stored tracker events and uploads them from a single background HandlerThread. start()
 * creates that thread and its WorkerHandler, and enqueueEvent and requestFlush only post messages
 * to it, so all sending, retry bookkeeping and stats work run on that thread. Each send path first
 * calls rescheduleNext to replace pending timers with one MSG_FLUSH, then sendBatch loads up to
 * batchSize events and hands them to the configured sender, whose outcome comes back through
 * SendCallback. pendingCount is an in-memory count of unsent events that decides when a full batch
 * triggers an immediate send, and start() must run before any method that touches handler.
 */
package com.mbridge.msdk.tracker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import appender.StringBuilderAppender
import decoder.StringDecoder
import formatter.ValueFormatter
import kotlin.jvm.internal.m_2
import matcher.StringMatcher
import java.util.concurrent.atomic.AtomicInteger

internal class EventBatcher(
    private val config: TrackerSession,
) {
    /**
     * Assigned only in start(); calling enqueueEvent or requestFlush before start() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var handler: Handler
    /**
     * Index of the next backoff attempt: onFailure takes it with getAndIncrement, onSuccess resets
     * it to 0, and it is passed to TrackerUtils.retryDelay.
     */
    private val retryCount = AtomicInteger(0)
    /**
     * Running count of unsent events, read with addAndGet(0). prepare seeds it from the store,
     * incrementPending adds one per event, sendBatch subtracts each loaded batch and
     * updateBatchState adds back the items kept for retry.
     */
    private val pendingCount = AtomicInteger(0)
    private val lock = Any()
    /**
     * Stays true until start() has posted its first messages; while it is true, rescheduleNext
     * posts no MSG_FLUSH.
     */
    private var stopped = true
    /**
     * Set to 0 after a successful send and to the failure time after a failed one; fed to
     * retryDelay together with retryCount.
     */
    private var lastSendTime = 0L
    /**
     * One-shot flags, so prepare resets stale events and seeds the count once per instance.
     */
    @Volatile private var cleaned = false
    @Volatile private var countAdded = false
    /**
     * The non-null assertion makes construction throw NullPointerException if the session returns
     * no database.
     */
    private val store: SqliteTableStore = config.getDatabase()!!
    private val batchSize: Int = config.getBatchSize()
    /**
     * Base delay in ms for the flush timer, taken from getQueueLimit().
     */
    private val intervalMs: Int = config.getQueueLimit()
    private val maxRetry: Int = config.getRetryLimit()

    /**
     * Posts the first stats run after 5000 ms and the first flush after intervalMs. After that,
     * the handler reposts stats every STATS_INTERVAL_MS.
     */
    fun start() {
        val thread = HandlerThread(StringDecoder.decode(42, byteArrayOf()))
        thread.start()
        handler = WorkerHandler(thread.looper, this)
        handler.sendMessageDelayed(Message.obtain(handler, MSG_STATS), 5000L)
        handler.sendMessageDelayed(Message.obtain(handler, MSG_FLUSH), intervalMs.toLong())
        stopped = false
    }

    /**
     * Runs on the worker thread through HANDLE_CHECK. The lock plus the flags make repeated or
     * concurrent calls reset stale events and add store.countPending() only once, so pendingCount
     * is never seeded twice.
     */
    fun prepare() {
        synchronized(lock) {
            if (!cleaned) {
                cleaned = true
                clearCache()
            }
            if (!countAdded) {
                countAdded = true
                pendingCount.addAndGet(store.countPending())
            }
        }
    }

    private fun clearCache() {
        store.resetStaleEvents()
    }

    /**
     * Drops the event when an MSG_ENQUEUE is already queued, so at most one waits at a time. If
     * retryDelay exceeds intervalMs, the message is posted after a tenth of that delay; for
     * example, a delay of 30000 with intervalMs 10000 gives 3000 ms. Otherwise it is posted at
     * once.
     */
    fun enqueueEvent(event: TrackerEvent) {
        if (handler.hasMessages(MSG_ENQUEUE)) return
        val delay = TrackerUtils.retryDelay(retryCount.get(), lastSendTime, intervalMs.toLong())
        if (delay > intervalMs) {
            handler.sendMessageDelayed(Message.obtain(handler, MSG_ENQUEUE, event), (delay * 0.1f).toLong())
        } else {
            handler.sendMessage(Message.obtain(handler, MSG_ENQUEUE, event))
        }
    }

    /**
     * Cancels the pending flush timer and posts HANDLE_CHECK, which prepares the counters,
     * restarts the timer and sends a batch.
     */
    fun requestFlush() {
        handler.removeMessages(MSG_FLUSH)
        handler.sendMessage(Message.obtain(handler, HANDLE_CHECK))
    }

    fun incrementPending() {
        pendingCount.incrementAndGet()
    }

    /**
     * addAndGet(0) is an atomic read. The result is true once unsent events reach batchSize, for
     * example 50 pending with batchSize 50.
     */
    protected fun hasEnoughPending(): Boolean = pendingCount.addAndGet(0) >= batchSize

    private fun fetchBatch(): List<EventItem> = store.loadEvents(batchSize) ?: emptyList()

    private fun markInProgress(items: List<EventItem>) {
        store.markRetry(items)
    }

    /**
     * Called on failure with the failure message as batchId. Each non-null item either gets
     * retryCount+1, state 3 and the batch id, or state -1. All items are written back together,
     * and only the kept ones are added back to pendingCount.
     */
    private fun updateBatchState(items: List<EventItem>, batchId: String?) {
        if (TrackerUtils.isEmptyList(items)) return
        var updated = 0
        for (item in items) {
            if (TrackerUtils.isNull(item)) continue
            val permanent   = item.isPermanent()
            // Permanent items never reach the retry cap; with maxRetry 3, a non-permanent item
            // already tried 3 times gets state -1.
            val maxReached  = !permanent && (item.retryCount() >= maxRetry)
            // An item that is not in flight and whose nextAttemptTime has already passed also gets
            // state -1.
            val deferred    = !item.isInFlight() && (item.nextAttemptTime() < System.currentTimeMillis())
            // Events under the retry limit that have not expired are kept for another attempt.
            if (!maxReached && !deferred) {
                item.setRetryCount(item.retryCount() + 1)
                item.setState(3)
                item.setBatchId(batchId)
                updated++
            } else {
                item.setState(-1)
            }
        }
        store.updateEvents(items)
        pendingCount.addAndGet(updated)
    }

    /**
     * An empty list skips the store call; otherwise the sent rows are passed to markUploaded.
     */
    private fun deleteSent(items: List<EventItem>) {
        if (TrackerUtils.isEmptyList(items)) return
        store.markUploaded(items)
    }

    /**
     * Runs every STATS_INTERVAL_MS. It returns early when TrackerDebug.enabled is set; otherwise
     * it has the store delete its sent rows.
     */
    private fun logStats() {
        if (TrackerDebug.enabled) return
        val removedRows = store.deleteSentEvents()
        if (TrackerDebug.enabled) {
            val builder = StringBuilder()
            builder.append(config.getAppId())
            ValueFormatter.appendNumber(154, byteArrayOf(), builder, removedRows)
            Log.d(
                m_2.b(69, byteArrayOf()),
                builder.append(StringDecoder.decode(157, byteArrayOf())).append(pendingCount.addAndGet(0))
                    .append(m_2.b(207, byteArrayOf())).append(store.countPending()).toString(),
            )
        }
    }

    /**
     * Returns when the store gives no events. Otherwise it marks the events, subtracts their count
     * from pendingCount, and stops if validate() returns false or throws IllegalStateException. A
     * failing buildRequest is logged and replaced by an empty header map, so the batch is still
     * sent, and the outcome arrives later on SendCallback.
     */
    private fun sendBatch() {
        val items = fetchBatch()
        if (TrackerUtils.isEmptyList(items)) {
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(config.getAppId())
                Log.d(m_2.b(195, byteArrayOf()), ValueFormatter.appendAndBuild(80, byteArrayOf(), builder))
            }
            return
        }
        markInProgress(items)
        pendingCount.addAndGet(-items.size)
        if (TrackerDebug.enabled) {
            val builder = StringBuilder()
            builder.append(config.getAppId())
            ValueFormatter.appendNumber(26, byteArrayOf(), builder, items.size)
            Log.d(
                StringDecoder.decode(99, byteArrayOf()),
                builder.append(StringDecoder.decode(61, byteArrayOf())).append(pendingCount.addAndGet(0))
                    .append(StringDecoder.decode(85, byteArrayOf())).append(store.countPending()).toString(),
            )
        }

        val validated = try {
            config.validate()
        } catch (ise: IllegalStateException) {
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(config.getAppId())
                Log.e(m_2.b(222, byteArrayOf()), ValueFormatter.appendAndBuild(192, byteArrayOf(), builder), ise)
            }
            false
        }
        if (!validated) {
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(config.getAppId())
                Log.e(m_2.b(231, byteArrayOf()), ValueFormatter.appendAndBuild(44, byteArrayOf(), builder))
            }
            return
        }

        val sender = config.getScheduler()!!
        // Each batch gets a new listener that reports back to this batcher through the worker
        // handler.
        sender.setListener(SendCallback(handler, this))
        val headers: Map<String, String> = try {
            config.getSendPolicy()!!.buildRequest(config.getOwner(), items, config.getExtras())
        } catch (e: Exception) {
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(config.getAppId())
                Log.e(m_2.b(255, byteArrayOf()), StringBuilderAppender.appendAndBuild(131, byteArrayOf(), builder), e)
            }
            HashMap()
        }
        // The third argument is hasPendingEvents, computed from this same batch.
        sender.sendRequest(BatchResult(items), headers, TrackerUtils.hasPendingEvents(items))
    }

    private fun resetRetry() {
        retryCount.set(0)
    }

    /**
     * Returns the current value and then advances it: 0 on the first failure, 1 on the second.
     */
    private fun nextRetryIndex(): Int = retryCount.getAndIncrement()

    internal fun isStopped(): Boolean = stopped

    private class SendCallback(
        private val handler: Handler,
        private val owner: EventBatcher,
    ) : RequestCallback {
        /**
         * Resets the backoff so retryDelay sees retryCount 0 and lastSendTime 0. If a full batch
         * is already waiting, it posts MSG_DISPATCH instead of waiting for the timer.
         */
        override fun onSuccess(result: BatchResult) {
            owner.deleteSent(result.items())
            owner.resetRetry()
            owner.lastSendTime = 0L
            if (owner.hasEnoughPending()) handler.sendMessage(Message.obtain(handler, MSG_DISPATCH))
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(owner.config.getAppId())
                    .append(m_2.b(210, byteArrayOf()))
                    .append(result.items().size)
                    .append(StringDecoder.decode(236, byteArrayOf())).append(owner.pendingCount.addAndGet(0))
                    .append(StringDecoder.decode(219, byteArrayOf()))
                    .append(owner.store.countPending())
                Log.d(
                    StringDecoder.decode(107, byteArrayOf()),
                    ValueFormatter.appendAndBuild(93, byteArrayOf(), builder),
                )
            }
        }

        /**
         * Returns the items to the retry bookkeeping, records the failure time and schedules one
         * MSG_RETRY after attempt seconds: 0 ms on the first failure, 2000 ms on the third, 10000
         * ms at attempt 10. From attempt 11 on, no retry is posted and only the MSG_FLUSH timer
         * remains until a success resets the sequence.
         */
        override fun onFailure(result: BatchResult, statusCode: Int, message: String?) {
            owner.updateBatchState(result.items(), message)
            owner.lastSendTime = System.currentTimeMillis()
            val attempt = owner.nextRetryIndex()
            if (attempt <= MAX_BACKOFF_ATTEMPTS) {
                // Removing the old message first keeps at most one retry queued.
                handler.removeMessages(MSG_RETRY)
                handler.sendMessageDelayed(Message.obtain(handler, MSG_RETRY), attempt * 1000L)
            }
            if (TrackerDebug.enabled) {
                val builder = StringBuilder().append(owner.config.getAppId())
                    .append(StringDecoder.decode(224, byteArrayOf())).append(result.items().size)
                    .append(StringDecoder.decode(103, byteArrayOf())).append(owner.pendingCount.addAndGet(0))
                    .append(StringDecoder.decode(217, byteArrayOf()))
                    .append(owner.store.countPending())
                Log.d(
                    StringDecoder.decode(132, byteArrayOf()),
                    StringMatcher.appendNumberAndBuild(183, byteArrayOf(), builder, attempt),
                )
            }
        }
    }

    private class WorkerHandler(
        looper: Looper,
        private val owner: EventBatcher,
    ) : Handler(looper) {
        /**
         * Because dispatchMessage is overridden, the switch on msg.what runs after the normal
         * handling of every message. MSG_FLUSH has no case of its own and falls through to else.
         */
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                MSG_STATS -> {
                    if (TrackerDebug.enabled) {
                        logMessage(m_2.b(191, byteArrayOf()))
                    }
                    owner.logStats()
                    // Reposting itself keeps the stats loop running every two minutes.
                    sendMessageDelayed(Message.obtain(this, MSG_STATS), STATS_INTERVAL_MS)
                }
                MSG_ENQUEUE -> {
                    val scheduledItem = msg.obj as? TrackerEvent
                    if (TrackerDebug.enabled && !TrackerUtils.isNull(scheduledItem)) {
                        logMessage(String.format(m_2.b(204, byteArrayOf()), scheduledItem!!.name))
                    }
                    // Returns without touching the timers unless the event is ready or a full
                    // batch is waiting; the pending flush timer picks it up later.
                    if (!TrackerUtils.isReady(scheduledItem) && !owner.hasEnoughPending()) {
                        return
                    }
                    rescheduleNext()
                    if (TrackerDebug.enabled) {
                        logMessage(m_2.b(12, byteArrayOf()))
                    }
                    trySendBatch()
                }
                HANDLE_CHECK -> {
                    // prepare() runs first, so stale events are reset and pendingCount is seeded
                    // before the first send.
                    owner.prepare()
                    rescheduleNext()
                    if (TrackerDebug.enabled) {
                        logMessage(m_2.b(45, byteArrayOf()))
                    }
                    trySendBatch()
                }
                MSG_RETRY,
                MSG_DISPATCH -> {
                    rescheduleNext()
                    if (TrackerDebug.enabled) {
                        logMessage(m_2.b(219, byteArrayOf()))
                    }
                    trySendBatch()
                }
                else -> {
                    rescheduleNext()
                    if (TrackerDebug.enabled) {
                        logMessage(StringDecoder.decode(152, byteArrayOf()))
                    }
                    trySendBatch()
                }
            }
        }

        /**
         * Synchronized on the handler. It catches every Exception, so a failing send is only
         * logged and never ends the worker thread's loop.
         */
        @Synchronized
        private fun trySendBatch() {
            try {
                owner.sendBatch()
            } catch (e: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(m_2.b(154, byteArrayOf()), "${owner.config.getAppId()}${StringDecoder.decode(83, byteArrayOf())}", e)
                }
            }
        }

        /**
         * Removes queued flush, enqueue, dispatch and retry messages, then posts one MSG_FLUSH
         * after retryDelay, so only one timer is pending at a time. Nothing is posted while the
         * batcher is stopped.
         */
        private fun rescheduleNext() {
            try {
                removeMessages(MSG_FLUSH)
                removeMessages(MSG_ENQUEUE)
                removeMessages(MSG_DISPATCH)
                removeMessages(MSG_RETRY)
            } catch (e: Exception) {
                if (TrackerDebug.enabled) {
                    val builder = StringBuilder().append(owner.config.getAppId())
                    Log.e(StringDecoder.decode(66, byteArrayOf()), StringBuilderAppender.appendAndBuild(179, byteArrayOf(), builder), e)
                }
            }
            if (!owner.isStopped()) {
                try {
                    val delay = TrackerUtils.retryDelay(owner.retryCount.get(), owner.lastSendTime, owner.intervalMs.toLong())
                    sendMessageDelayed(Message.obtain(this, MSG_FLUSH), delay)
                } catch (e: Exception) {
                    if (TrackerDebug.enabled) {
                        val builder = StringBuilder().append(owner.config.getAppId())
                        Log.e(StringDecoder.decode(163, byteArrayOf()), StringBuilderAppender.appendAndBuild(180, byteArrayOf(), builder), e)
                    }
                }
            }
        }

        /**
         * Builds a debug line from the app id and the message, followed by pendingCount and the
         * store's own pending count.
         */
        private fun logMessage(message: String) {
            val builder = StringBuilder()
            builder.append(owner.config.getAppId())
            ValueFormatter.appendText(245, byteArrayOf(), builder, message)
            Log.d(
                m_2.b(187, byteArrayOf()),
                builder.append(owner.pendingCount.addAndGet(0))
                    .append(m_2.b(210, byteArrayOf())).append(owner.store.countPending()).toString(),
            )
        }
    }

    private companion object {
        /**
         * Two minutes between stats runs.
         */
        const val STATS_INTERVAL_MS = 120_000L
        /**
         * The largest attempt index that still gets a MSG_RETRY; its delay is attempt seconds.
         */
        const val MAX_BACKOFF_ATTEMPTS = 10
        /**
         * These are the msg.what codes handled by WorkerHandler. MSG_FLUSH is also the timer that
         * rescheduleNext removes and reposts.
         */
        const val MSG_FLUSH      = 1
        const val MSG_ENQUEUE    = 6
        const val MSG_DISPATCH   = 2
        const val MSG_RETRY      = 3
        const val MSG_STATS      = 5
        const val HANDLE_CHECK   = 7
    }
}
