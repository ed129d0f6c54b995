/*
 * Runs tasks one at a time on a single background thread created on first use. Each task is
 * wrapped so an Exception it throws is caught, logged when TrackerDebug is on, and does not stop
 * the worker. Tasks wait in an unbounded queue in submission order, and after the pool shuts down
 * new tasks are silently dropped.
 */
package com.mbridge.msdk.tracker

import android.util.Log
import obfuscation.ObfuscatedStrings
import kotlin.jvm.internal.m_2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class TaskExecutor {
  @Volatile
  private var executor: ThreadPoolExecutor? = null
  fun execute(r: Runnable) {
    if (executor == null) {
      executor = createExecutor()
    }
    // After shutdown, the task is neither run nor queued.
    if (executor!!.isShutdown) {
      return
    }
    executor!!.execute(SafeRunnable(r))
  }

  private fun createExecutor(): ThreadPoolExecutor {
    // One core thread, one maximum thread and an unbounded queue mean tasks never run concurrently
    // and are rejected only after shutdown, where DiscardPolicy drops them.
    return ThreadPoolExecutor(
      1,
      1, 0,
      TimeUnit.MILLISECONDS,
      LinkedBlockingQueue(),
      object : ThreadFactory {
          override fun newThread(r: Runnable): Thread {
          return Thread(r, ObfuscatedStrings.decode(88, byteArrayOf()))
        }
      }, ThreadPoolExecutor.DiscardPolicy()
    )
  }

  private class SafeRunnable(private val delegate: Runnable) : Runnable {
    override fun run() {
      if (TrackerUtils.isNull(delegate)) {
        return
      }
      try {
        // Only Exception is caught; an Error still escapes the task.
        delegate.run()
      } catch (e: Exception) {
        if (TrackerDebug.enabled) {
          Log.e(
            m_2.b(193, byteArrayOf()),
            ObfuscatedStrings.decode(215, byteArrayOf()),
            e
          )
        }
      }
    }
  }

}
