/*
 * Shared helpers for the tracker: a retry backoff table, null and empty checks, detection of
 * events whose report type is 1, conversion of database cursor rows into EventItem objects, and
 * quiet cursor closing. readEvents() reads from the cursor's current position onward and does not
 * close the cursor, which is left to the caller, for example through closeQuietly().
 */
package com.mbridge.msdk.tracker

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.mbridge.msdk.tracker.strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

internal object TrackerUtils {

    /**
     * Backoff by attempt count. Counts of 0 or less, any count when interval is 0, and counts 1–10
     * all return delay unchanged; 11–20 return 60000 ms, 21–30 return 120000, 31–40 return 180000,
     * 41–50 return 240000, and anything above 50 returns 300000. Example: count 25 with a non-zero
     * interval returns 120000. interval is only ever compared to zero.
     */
    fun retryDelay(curretryCount: Int, interval: Long, delay: Long): Long {
        if (curretryCount <= 0 || interval == 0L) {
            return delay
        }
        if (curretryCount <= 10) {
            return delay
        }
        if (curretryCount <= 20) {
            return (1 * 60000).toLong()
        }
        if (curretryCount <= 30) {
            return (2 * 60000).toLong()
        }
        if (curretryCount <= 40) {
            return (3 * 60000).toLong()
        }
        if (curretryCount <= 50) {
            return (4 * 60000).toLong()
        }
        return (5 * 60000).toLong()
    }

    fun isNull(o: Any?): Boolean {
        return null == o
    }

    fun isNotNull(o: Any?): Boolean {
        return null != o
    }

    fun isEmptyList(list: List<*>?): Boolean {
        return null == list || list.isEmpty()
    }

    /**
     * Returns true as soon as one non-null item holds an event with report type 1; null items and
     * items without an event are skipped.
     */
    fun hasPendingEvents(events: List<EventItem>?): Boolean {
        if (isEmptyList(events)) {
            return false
        }
        for (item in events!!) {
            if (isNull(item)) continue
            val event = item.getEvent()
            if (isNull(event)) {
                continue
            }
            if (event!!.getReportType() == 1) {
                return true
            }
        }
        return false
    }

    fun readEvents(cursor: Cursor): List<EventItem> {
        val events = mutableListOf<EventItem>()
        val idIndex: Int
        val nameIndex: Int
        val timestampIndex: Int
        val propertiesIndex: Int
        val countryoneIndex: Int
        val persistentIndex: Int
        val sessionidIndex: Int
        val countrythreeIndex: Int
        val failureCountIndex: Int
        val isPostInFlightIndex: Int
        val isWriteInFlightIndex: Int
        val expirationTimeIndex: Int
        val connectionIndex: Int
        // Column lookups use decoded names, and any exception here returns an empty list.
        // failureCountIndex and isPostInFlightIndex use the same lookup key, so they resolve to
        // the same column.
        try {
            persistentIndex = cursor.getColumnIndex(StringDecoder.decode(228, byteArrayOf()))
            failureCountIndex = cursor.getColumnIndex(m_2.b(28, byteArrayOf()))

            idIndex = cursor.getColumnIndex(m_2.b(157, byteArrayOf()))
            nameIndex = cursor.getColumnIndex(StringDecoder.decode(143, byteArrayOf()))
            timestampIndex = cursor.getColumnIndex(m_2.b(145, byteArrayOf()))
            propertiesIndex = cursor.getColumnIndex(m_2.b(176, byteArrayOf()))
            countryoneIndex = cursor.getColumnIndex(StringDecoder.decode(175, byteArrayOf()))
            countrythreeIndex = cursor.getColumnIndex(StringDecoder.decode(49, byteArrayOf()))
            sessionidIndex = cursor.getColumnIndex(m_2.b(238, byteArrayOf()))
            connectionIndex = cursor.getColumnIndex(m_2.b(144, byteArrayOf()))
            isPostInFlightIndex = cursor.getColumnIndex(m_2.b(28, byteArrayOf()))
            isWriteInFlightIndex = cursor.getColumnIndex(m_2.b(184, byteArrayOf()))
            expirationTimeIndex = cursor.getColumnIndex(StringDecoder.decode(27, byteArrayOf()))


        } catch (e: Exception) {
            return events
        }
        // Rows are read with moveToNext, so reading starts at the row after the cursor's current
        // position.
        while (cursor.moveToNext()) {
            var e: JSONException? = null
            var event: TrackerEvent? = null
            // Only JSONException is caught per row; such a row is skipped and logged when
            // TrackerDebug.enabled is set, while any other exception leaves the method.
            try {
                val id = cursor.getString(persistentIndex)
                event = TrackerEvent(id)
                event.setState(cursor.getInt(failureCountIndex))
            } catch (ex: JSONException) {
                e = ex
            }
            if (e == null) {
                try {
                    event!!.setTime(cursor.getLong(idIndex))
                    val properties = cursor.getString(nameIndex)
                    // The stored properties must be valid JSON text; otherwise JSONObject throws
                    // JSONException and the row is skipped.
                    event.setProperties(JSONObject(properties))
                    event.setReportType(cursor.getInt(timestampIndex))
                    event.setId(cursor.getString(propertiesIndex))
                    event.setExpiration(cursor.getLong(countryoneIndex))
                    val eventItem = EventItem(event)
                    eventItem.setRetryCount(cursor.getInt(countrythreeIndex))
                    eventItem.setState(cursor.getInt(sessionidIndex))
                    // The uploaded and written flags are true when their columns hold 0.
                    eventItem.setUploaded(cursor.getInt(connectionIndex) == 0)
                    eventItem.setWritten(cursor.getInt(isPostInFlightIndex) == 0)
                    eventItem.setRetryTime(cursor.getLong(isWriteInFlightIndex))
                    var packageName = cursor.getString(expirationTimeIndex)
                    // A null or empty source is normalized to an empty string.
                    if (TextUtils.isEmpty(packageName)) {
                        packageName = ""
                    }
                    eventItem.setSource(packageName)
                    events.add(eventItem)
                    // Rows that load successfully skip the error log below.
                    continue
                } catch (ex: JSONException) {
                    e = ex
                }
            }
            if (TrackerDebug.enabled) Log.e(StringDecoder.decode(101, byteArrayOf()), m_2.b(172, byteArrayOf()), e)
        }
        return events
    }

    fun isReady(e: TrackerEvent?): Boolean {
        return TrackerUtils.isNotNull(e) && e!!.getReportType() == 1
    }

    fun closeQuietly(c: Cursor?) {
        var v = false
        try {
            // isClosed() runs inside its own try, so a cursor that throws there is treated as not
            // closable; failures from close() are swallowed as well.
            if (TrackerUtils.isNotNull(c) && !c!!.isClosed) {
                v = true
            }
        } catch (ignored: Exception) {
        }

        if (v) {
            try {
                c!!.close()
            } catch (ignored: Exception) {
            }
        }
    }
}
