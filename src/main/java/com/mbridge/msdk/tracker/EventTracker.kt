/*
 * Saves tracker events to the table store, hands them to an EventBatcher, and keeps a running
 * count of marked events together with the time of the latest one. saveEvent writes an EventItem
 * in state 1 with zero retries and an expiry of the current time plus the event's duration. It
 * then prepares the batcher and queues the event. Failures are caught and logged only in debug
 * builds.
 */
package com.mbridge.msdk.tracker

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.tools.Logger2
import obfuscation.ObfuscatedStrings
import kotlin.jvm.internal.m_2
import java.util.concurrent.atomic.AtomicLong

/**
 * 数据库操作管理者
 */
internal class EventTracker (
  private val db: SqliteTableStore,
  private val eventBatcher: EventBatcher
) {
  private val insertCounter = AtomicLong(0L)

  /**
   * Slot 0 holds the time of the last markEvent and slot 1 the count at that moment.
   */
  private val lastStats = LongArray(2)

  /**
   * 插入数据
   */
  fun saveEvent(track: TrackerEvent) {
    try {
      val item = EventItem(track)
      item.setState(1)
      item.setRetryCount(0)
      // For example, a duration of 60000 ms saved at time T expires at T + 60000.
      item.setExpireTime(System.currentTimeMillis() + track.getExpireDuration())
      // The insert runs before the batcher calls, so a failed insert skips all three.
      db.insertEvent(item)
      eventBatcher.prepare()
      eventBatcher.incrementPending()
      eventBatcher.enqueueEvent(track)
    } catch (e: Exception) {
      if (MBridgeConstans.DEBUG) {
        Logger2.logThrowable(
          m_2.b(138, byteArrayOf()),
          m_2.b(88, byteArrayOf()),
          e
        )
      }
    }
  }

  fun markEvent(track: TrackerEvent) {
    try {
      val currentTime = System.currentTimeMillis()
      // The counter is atomic, so concurrent calls each get a distinct value.
      val currentInsertCount = insertCounter.incrementAndGet()
      lastStats[0] = currentTime
      lastStats[1] = currentInsertCount
    } catch (e: Exception) {
      if (MBridgeConstans.DEBUG) {
        Logger2.logThrowable(
          ObfuscatedStrings.decode(97, byteArrayOf()),
          ObfuscatedStrings.decode(186, byteArrayOf()),
          e
        )
      }
    }
  }

  /**
   * Returns the live array rather than a copy, so callers see later updates.
   */
  fun getStats(): LongArray {
    return if (lastStats.isEmpty()) {
      longArrayOf(0, 0)
    } else {
      lastStats
    }
  }
}
