/*
 * Stores tracker events as rows of one SQLite table and sets an integer column on them to 1, 2 or
 * 3 as they go through the upload flow. Every public method holds the same lock, gets the writable
 * database, rejects a closed or read-only one, and runs its statement inside a transaction. That
 * transaction is marked successful only after the statement completes, and the finally block ends
 * it, so an exception rolls the work back. Caught failures are logged when debugging is on and
 * turned into a fixed result (-1, 0, null or no effect). The three private helpers do all the
 * transaction handling.
 */
package com.mbridge.msdk.tracker

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import com.mbridge.msdk.tracker.strings.ObfuscatedStrings
import kotlin.jvm.internal.m_2

/**
 * 事件表的读写封装。所有 public 方法在同一把锁内串行执行，
 * 写库操作都包在事务中，事务在 finally 中结束。
 */
internal class SqliteTableStore(
    private val dbHelper: DatabaseHelper,
    private val tableName: String
) {

    /** 对同一张表的读写串行化。 */
    private val lifecycle = Any()

    /**
     * Writes one row from the item and its wrapped event and returns the new row id. A result of
     * -1 means the helper was missing, the database could not be opened or was unusable, or the
     * insert failed; SQLiteDatabase.insert itself returns -1 on an SQL error rather than throwing.
     */
    fun insertEvent(item: EventItem): Long {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper)) return -1L
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                // Logging depends on TrackerDebug.enabled, but the exception is swallowed and -1
                // returned either way.
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(
                        106,
                        byteArrayOf()
                    ), m_2.b(28, byteArrayOf()) + e.message)
                return -1L
            }
            if (isUnusable(db)) return -1L

            var rowId = -1L
            try {
                beginTransaction(db)
                // A capacity of 16 leaves room for the eleven values put below.
                val values = ContentValues(16)
                val event = item.getEvent()
                values.put(ObfuscatedStrings.decode(203, byteArrayOf()), event.getName())
                values.put(ObfuscatedStrings.decode(247, byteArrayOf()), event.getType())
                values.put(ObfuscatedStrings.decode(69, byteArrayOf()), event.getTime())
                values.put(m_2.b(196, byteArrayOf()), event.getData().toString())
                values.put(ObfuscatedStrings.decode(71, byteArrayOf()), event.getPriority())
                values.put(ObfuscatedStrings.decode(65, byteArrayOf()), item.getState())
                values.put(ObfuscatedStrings.decode(11, byteArrayOf()), item.getSentCount())
                values.put(ObfuscatedStrings.decode(147, byteArrayOf()), event.getExtra())
                // This flag and the one on the next line are stored inverted: 1 when isImmediate()
                // or isRetryable() returns false, and 0 when it returns true. Code reading rows
                // back must use the same mapping.
                values.put(m_2.b(227, byteArrayOf()), if (!event.isImmediate()) 1 else 0)
                values.put(ObfuscatedStrings.decode(234, byteArrayOf()), if (!event.isRetryable()) 1 else 0)
                values.put(m_2.b(170, byteArrayOf()), item.getCreatedAt())

                // If this throws, rowId keeps its -1, because the catch does not assign it.
                rowId = db!!.insert(tableName, null, values)
                markTransactionSuccessful(db)
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(204, byteArrayOf()),
                    ObfuscatedStrings.decode(171, byteArrayOf()) + e.message)
            } finally {
                // Runs even after a throw. Since markTransactionSuccessful was skipped in that
                // case, ending the transaction rolls the insert back.
                endTransaction(db)
            }
            return rowId
        }
    }

    /**
     * Returns up to limit rows that match the selection with arguments "0" and "3", in the stored
     * sort order, passing through whatever readEvents builds from the cursor. Null means the
     * database could not be used or the query threw. In SQLite a LIMIT of 0 yields no rows and a
     * negative LIMIT means no upper bound.
     */
    fun loadEvents(limit: Int): List<EventItem>? {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper)) return null
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(153, byteArrayOf()),
                    ObfuscatedStrings.decode(235, byteArrayOf()) + e.message)
                return null
            }
            if (isUnusable(db)) return null

            var cursor: Cursor? = null
            var events: List<EventItem>? = null
            try {
                // Even this read runs in a transaction, which is one reason isUnusable also
                // rejects read-only handles here.
                beginTransaction(db)
                val selection = m_2.b(178, byteArrayOf())
                val selectionArgs = arrayOf(
                    0.toString(),
                    3.toString()
                )
                val orderBy = ObfuscatedStrings.decode(220, byteArrayOf())
                val limitStr = limit.toString()
                cursor = db!!.query(
                    tableName, null, selection, selectionArgs,
                    null, null, orderBy, limitStr
                )
                events = TrackerUtils.readEvents(cursor)
                markTransactionSuccessful(db)
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(248, byteArrayOf()),
                    m_2.b(28, byteArrayOf()) + e.message)
            } finally {
                endTransaction(db)
                // The cursor is closed only after readEvents has consumed it and the transaction
                // has ended. On a failed query it is still null at this point.
                TrackerUtils.closeQuietly(cursor)
            }
            return events
        }
    }

    /**
     * Counts rows that match its selection with arguments "3" then "0". A result of 0 means either
     * no matches or any failure.
     */
    fun countPending(): Int {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper)) return 0
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(157, byteArrayOf()),
                    ObfuscatedStrings.decode(69, byteArrayOf()) + e.message)
                return 0
            }
            if (isUnusable(db)) return 0

            var cursor: Cursor? = null
            var count = 0
            try {
                beginTransaction(db)
                val selection = ObfuscatedStrings.decode(206, byteArrayOf())
                val selectionArgs = arrayOf(
                    3.toString(),
                    0.toString()
                )
                // All columns of every matching row are fetched just to take the row count.
                cursor = db!!.query(
                    tableName, null, selection, selectionArgs,
                    null, null, null, null
                )
                // If moveToNext() returns false the result set is empty and the count is 0.
                // Otherwise cursor.count gives the full row count, so 7 matching rows give 7, not
                // 1. Math.max keeps the value at 0 or above.
                count = if (cursor != null && cursor.moveToNext()) {
                    Math.max(cursor.count, 0)
                } else {
                    0
                }
                markTransactionSuccessful(db)
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(62, byteArrayOf()),
                    ObfuscatedStrings.decode(247, byteArrayOf()) + e.message)
            } finally {
                endTransaction(db)
                TrackerUtils.closeQuietly(cursor)
            }
            return count
        }
    }

    /** 把状态为 1 的事件重置为状态 3，并写入固定的 result 值。 */
    fun resetStaleEvents() {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper)) return
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(6, byteArrayOf()),
                    ObfuscatedStrings.decode(179, byteArrayOf()) + e.message)
                return
            }
            if (isUnusable(db)) return

            try {
                beginTransaction(db)
                val values = ContentValues().apply {
                    put(ObfuscatedStrings.decode(83, byteArrayOf()), 3)
                    // This is the same result column key that updateEvents writes, so any stored
                    // result on these rows is overwritten.
                    put(ObfuscatedStrings.decode(158, byteArrayOf()), ObfuscatedStrings.decode(121, byteArrayOf()))
                }
                // One statement updates every row matching the selection with argument "1", and
                // the count of changed rows is discarded.
                db!!.update(
                    tableName, values,
                    ObfuscatedStrings.decode(201, byteArrayOf()), arrayOf(1.toString())
                )
                markTransactionSuccessful(db)
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(186, byteArrayOf()),
                    ObfuscatedStrings.decode(177, byteArrayOf()) + e.message)
            } finally {
                endTransaction(db)
            }
        }
    }

    /** 将 events 的状态置为 2。 */
    fun markUploaded(events: List<EventItem>) {
        synchronized(lifecycle) {
            // An empty list returns before the database is even opened.
            if (TrackerUtils.isNull(dbHelper) || TrackerUtils.isEmptyList(events)) return
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(12, byteArrayOf()),
                    m_2.b(88, byteArrayOf()) + e.message)
                return
            }
            if (isUnusable(db)) return

            try {
                beginTransaction(db)
                // Each event is updated by its id with its own statement, all in one transaction.
                // If any update throws, the loop stops, success is never marked, and the earlier
                // updates from this call roll back.
                for (e in events) {
                    val values = ContentValues()
                    values.put(m_2.b(244, byteArrayOf()), 2)
                    // An id that matches no row changes nothing and raises no error.
                    db!!.update(
                        tableName, values,
                        m_2.b(188, byteArrayOf()), arrayOf(e.getId())
                    )
                }
                markTransactionSuccessful(db)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(57, byteArrayOf()),
                    m_2.b(209, byteArrayOf()) + ex.message)
            } finally {
                endTransaction(db)
            }
        }
    }

    /** 将 events 的状态置为 1。 */
    fun markRetry(events: List<EventItem>) {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper) || TrackerUtils.isEmptyList(events)) return
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(26, byteArrayOf()),
                    ObfuscatedStrings.decode(49, byteArrayOf()) + e.message)
                return
            }
            if (isUnusable(db)) return

            try {
                beginTransaction(db)
                // Uses the same per-id loop as markUploaded but writes 1 instead of 2. A throw
                // partway through rolls back the whole batch.
                for (e in events) {
                    val values = ContentValues()
                    values.put(m_2.b(117, byteArrayOf()), 1)
                    db!!.update(
                        tableName, values,
                        ObfuscatedStrings.decode(152, byteArrayOf()), arrayOf(e.getId())
                    )
                }
                markTransactionSuccessful(db)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(247, byteArrayOf()),
                    ObfuscatedStrings.decode(224, byteArrayOf()) + ex.message)
            } finally {
                endTransaction(db)
            }
        }
    }

    /** 按 id 回写事件的状态与计数；result 为空时不覆盖原值。 */
    fun updateEvents(events: List<EventItem>) {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper) || TrackerUtils.isEmptyList(events)) return
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(164, byteArrayOf()),
                    m_2.b(78, byteArrayOf()) + e.message)
                return
            }
            if (isUnusable(db)) return

            try {
                beginTransaction(db)
                // Unlike the two methods above, the state and sent count come from each event, so
                // events in one batch can end up with different states.
                for (e in events) {
                    val values = ContentValues()
                    values.put(ObfuscatedStrings.decode(90, byteArrayOf()), e.getState())
                    values.put(ObfuscatedStrings.decode(225, byteArrayOf()), e.getSentCount())
                    val result = e.getResult()
                    // A null or empty result leaves the stored result untouched. For example, an
                    // event with result "" keeps whatever value the row already had, such as the
                    // one written by resetStaleEvents.
                    if (!TextUtils.isEmpty(result)) {
                        values.put(ObfuscatedStrings.decode(158, byteArrayOf()), result)
                    }
                    db!!.update(
                        tableName, values,
                        m_2.b(228, byteArrayOf()), arrayOf(e.getId())
                    )
                }
                markTransactionSuccessful(db)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    ObfuscatedStrings.decode(160, byteArrayOf()),
                    ObfuscatedStrings.decode(172, byteArrayOf()) + ex.message)
            } finally {
                endTransaction(db)
            }
        }
    }

    /**
     * Deletes rows matching its where clause with arguments "-1" and "2" and returns how many were
     * removed. A result of -1 signals failure at any step, while 0 means the delete ran and
     * matched nothing.
     */
    fun deleteSentEvents(): Int {
        synchronized(lifecycle) {
            if (TrackerUtils.isNull(dbHelper)) return -1
            val db: SQLiteDatabase?
            try {
                db = dbHelper.writableDatabase
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(41, byteArrayOf()),
                    ObfuscatedStrings.decode(131, byteArrayOf()) + e.message)
                return -1
            }
            if (isUnusable(db)) return -1

            try {
                beginTransaction(db)
                val where = ObfuscatedStrings.decode(123, byteArrayOf())
                val whereArgs = arrayOf(
                    (-1).toString(),
                    2.toString()
                )
                val count = db!!.delete(tableName, where, whereArgs)
                markTransactionSuccessful(db)
                // Returning here still runs the finally block, so the transaction is committed
                // before the caller receives the count.
                return count
            } catch (e: Exception) {
                if (TrackerDebug.enabled) Log.e(
                    m_2.b(222, byteArrayOf()),
                    ObfuscatedStrings.decode(91, byteArrayOf()) + e.message)
            } finally {
                endTransaction(db)
            }
            return -1
        }
    }

    // ---- 事务辅助方法 ----

    private fun isUnusable(db: SQLiteDatabase?): Boolean {
        // Every public method opens a transaction, and most write, so a read-only handle is
        // treated like a closed or missing one and the caller returns its failure value.
        return db == null || !db.isOpen || db.isReadOnly
    }

    /**
     * If starting the transaction fails, the error is only logged. The caller's statement still
     * runs outside any transaction, where SQLite commits it on its own.
     */
    private fun beginTransaction(db: SQLiteDatabase?) {
        if (TrackerUtils.isNull(db)) return
        try {
            db!!.beginTransaction()
        } catch (e: Exception) {
            if (TrackerDebug.enabled) Log.e(
                m_2.b(93, byteArrayOf()),
                m_2.b(131, byteArrayOf()), e)
        }
    }

    /**
     * setTransactionSuccessful throws IllegalStateException when no transaction is open, for
     * example after beginTransaction failed. That exception is caught and logged here.
     */
    private fun markTransactionSuccessful(db: SQLiteDatabase?) {
        if (TrackerUtils.isNull(db)) return
        try {
            db!!.setTransactionSuccessful()
        } catch (e: Exception) {
            if (TrackerDebug.enabled) Log.e(
                m_2.b(5, byteArrayOf()),
                m_2.b(141, byteArrayOf()), e)
        }
    }

    private fun endTransaction(db: SQLiteDatabase?) {
        if (TrackerUtils.isNull(db)) return
        // Returning early when no transaction is open avoids ending one that was never begun,
        // which happens when beginTransaction failed.
        if (!db!!.inTransaction()) return
        try {
            db.endTransaction()
        } catch (e: Exception) {
            if (TrackerDebug.enabled) Log.e(
                m_2.b(16, byteArrayOf()),
                ObfuscatedStrings.decode(185, byteArrayOf()), e)
        }
    }
}
