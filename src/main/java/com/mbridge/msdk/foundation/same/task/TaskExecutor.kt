/*
 * Runs ManagedTask objects on a thread pool and keeps them in a map by id so they can be cancelled
 * together. Each constructor chooses the pool once: the shared TaskPools pool when a config flag
 * is true (its default), and a private pool otherwise. Submission registers the task and wraps its
 * state listener before the pool sees it. The wrapper drops finished or cancelled tasks from the
 * map under the instance lock and forwards each state to the caller's listener.
 */
package com.mbridge.msdk.foundation.same.task

import android.annotation.SuppressLint
import android.content.Context
import com.mbridge.msdk.foundation.tools.ConfigProvider
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.m_2
import strings.StringDecoder

class TaskExecutor {
    internal var executor: ThreadPoolExecutor
    /**
     * Live tasks keyed by getId(); a duplicate id replaces the earlier entry, and every access
     * holds this instance's lock.
     */
    internal val tasksById: HashMap<Long, ManagedTask>
    /**
     * Weak so the executor does not keep the Context alive; a null get() means it was collected,
     * and running tasks then get cancelled.
     */
    internal val contextRef: WeakReference<Context?>

    @SuppressLint("UseSparseArrays")
    constructor(context: Context, taskThreadSize: Int) {
        val useSharedPool = ConfigProvider.getInstance().getBoolean(StringDecoder.decode(30, byteArrayOf()), true)
        if (useSharedPool) {
            executor = TaskPools.getSharedPool()
        } else {
            // A size of 0 gives 1 core and 5 max threads; otherwise n gives n core and 2n+1 max,
            // e.g. 3 gives 3 and 7.
            executor = if (taskThreadSize == 0) {
                ThreadPoolExecutor(
                    1, 5,
                    15L, TimeUnit.SECONDS,
                    LinkedBlockingDeque(),
                    ThreadPoolExecutor.DiscardPolicy()
                )
            } else {
                ThreadPoolExecutor(
                    taskThreadSize, taskThreadSize * 2 + 1,
                    15L, TimeUnit.SECONDS,
                    LinkedBlockingDeque(),
                    ThreadPoolExecutor.DiscardPolicy()
                )
            }
            // Lets idle core threads exit after 15 seconds too, so an unused private pool holds no
            // threads.
            executor.allowCoreThreadTimeOut(true)
        }
        tasksById = HashMap()
        contextRef = WeakReference(context)
    }

    @SuppressLint("UseSparseArrays")
    constructor(context: Context) {
        val useSharedPool = ConfigProvider.getInstance().getBoolean(m_2.b(167, byteArrayOf()), true)
        if (useSharedPool) {
            executor = TaskPools.getSharedPool()
        } else {
            val disableUnlimited = ConfigProvider.getInstance().getBoolean(m_2.b(34, byteArrayOf()), true)
            if (disableUnlimited) {
                // Fixed size of twice the processor count plus one, e.g. 4 processors give 9
                // threads.
                val bounded = Runtime.getRuntime().availableProcessors() * 2 + 1
                executor = ThreadPoolExecutor(
                    bounded, bounded,
                    15L, TimeUnit.SECONDS,
                    LinkedBlockingDeque(),
                    ThreadPoolExecutor.DiscardPolicy()
                )
            } else {
                executor = ThreadPoolExecutor(
                    0, Int.MAX_VALUE,
                    15L, TimeUnit.SECONDS,
                    LinkedBlockingDeque(),
                    ThreadPoolExecutor.DiscardPolicy()
                )
            }
            executor.allowCoreThreadTimeOut(true)
        }
        tasksById = HashMap()
        contextRef = WeakReference(context)
    }

    fun execute(task: ManagedTask) {
        // Registering before submission ensures the wrapping listener is set before the task can
        // report any state.
        register(task, null)
        executor.execute(task)
    }

    fun executeWithListener(task: ManagedTask, listener: ManagedTask.TaskStateListener?) {
        register(task, listener)
        executor.execute(task)
    }



    @Synchronized
    private fun register(task: ManagedTask, listener: ManagedTask.TaskStateListener?) {
        tasksById[task.getId()] = task
        task.setOnStateChangeListener(object : ManagedTask.TaskStateListener {
            override fun onStateChanged(state: ManagedTask.TaskState) {
                if (state === ManagedTask.TaskState.CANCELED) {
                    synchronized(this@TaskExecutor) { tasksById.remove(task.getId()) }
                } else if (state === ManagedTask.TaskState.FINISHED) {
                    synchronized(this@TaskExecutor) { tasksById.remove(task.getId()) }
                } else if (state === ManagedTask.TaskState.RUNNING) {
                    // The owning context is gone, so nothing should keep running
                    if (contextRef.get() == null) {
                        cancelAll()
                    }
                }
                listener?.onStateChanged(state)
            }
        })
    }

    @Synchronized
    fun cancelAll() {
        try {
            // Iterating a copy keeps the loop valid even if cancel() removes the entry through the
            // listener set in register.
            for (value in ArrayList(tasksById.values)) {
                value.cancel()
            }
            tasksById.clear()
        } catch (e: Exception) {
        }
    }
}
