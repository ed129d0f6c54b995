/*
 * A Runnable base that runs work unless cancel came first and tells an optional listener of each
 * state change. Ids come from one shared counter, so each instance gets a distinct, increasing id.
 */
package com.mbridge.msdk.foundation.same.task

import java.util.concurrent.atomic.AtomicLong

/** A task TaskExecutor runs and can cancel: runs [work] unless cancelled and tells its listener each state. */
abstract class ManagedTask : Runnable {
    enum class TaskState { READY, RUNNING, CANCELED, FINISHED }

    interface TaskStateListener {
        fun onStateChanged(state: TaskState)
    }

    private val id = nextId.incrementAndGet()
    @Volatile
    private var state = TaskState.READY
    private var listener: TaskStateListener? = null

    fun getId(): Long = id

    fun getState(): TaskState = state

    fun setOnStateChangeListener(listener: TaskStateListener?) {
        this.listener = listener
    }

    abstract fun work()

    override fun run() {
        synchronized(this) {
            // The check and the switch to RUNNING happen under the lock, so a cancel cannot slip
            // in between them.
            if (state == TaskState.CANCELED) return
            setState(TaskState.RUNNING)
        }
        try {
            work()
        } finally {
            // FINISHED is set even when work throws. A cancel during work leaves the state
            // CANCELED.
            if (state != TaskState.CANCELED) setState(TaskState.FINISHED)
        }
    }

    fun cancel() {
        // Cancelling a RUNNING task only changes the state; work keeps going.
        synchronized(this) { if (state != TaskState.FINISHED) setState(TaskState.CANCELED) }
    }

    private fun setState(newState: TaskState) {
        state = newState
        // The listener runs on the thread that changes the state, and inside the lock when the
        // task starts or is cancelled.
        listener?.onStateChanged(newState)
    }

    companion object {
        private val nextId = AtomicLong()
    }
}
