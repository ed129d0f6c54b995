/*
 * Wraps a TrackerEvent with the local bookkeeping of its upload: a state number, a retry counter,
 * an expiry time and a stored result text. It also holds the SQL templates for the table the
 * events are kept in. Both SQL strings have a %s for the table name, which String.format must fill
 * before the SQL runs. The creation time is fixed when the item is built.
 */
package com.mbridge.msdk.tracker;

import com.mbridge.msdk.tracker.strings.ObfuscatedStrings;

import kotlin.jvm.internal.m_2;

/** A stored event with its upload state: 1 new, 3 retry, 2 sent, -1 dead. */
public class EventItem {
    /** The event table, its columns as SqliteTableStore writes them. */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s ("
            + ObfuscatedStrings.decode(203, new byte[0]) + " TEXT, "
            + ObfuscatedStrings.decode(247, new byte[0]) + " INTEGER, "
            + ObfuscatedStrings.decode(69, new byte[0]) + " INTEGER, "
            + m_2.b(196, new byte[0]) + " TEXT, "
            + ObfuscatedStrings.decode(71, new byte[0]) + " INTEGER, "
            + ObfuscatedStrings.decode(65, new byte[0]) + " INTEGER, "
            + ObfuscatedStrings.decode(11, new byte[0]) + " INTEGER, "
            + ObfuscatedStrings.decode(147, new byte[0]) + " TEXT, "
            + m_2.b(227, new byte[0]) + " INTEGER, "
            + ObfuscatedStrings.decode(234, new byte[0]) + " INTEGER, "
            + m_2.b(170, new byte[0]) + " INTEGER)";
    /**
     * Uses the same %s table-name slot as CREATE_TABLE_SQL; IF EXISTS makes dropping a missing
     * table a no-op.
     */
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS %s";

    /**
     * May be null; getId then returns an empty string instead of throwing.
     */
    private final TrackerEvent event;
    /**
     * Taken when the item is built, not from the event's own time.
     */
    private final long createdAt = System.currentTimeMillis();
    /**
     * Starts at 0 until setState runs.
     */
    private int state;
    private int retryCount;
    /**
     * A value of 0 or less means no expiry (isPermanent); nextAttemptTime returns this same value.
     */
    private long expireTime;
    private long retryTime;
    private String result;
    private String source = "";
    private boolean uploaded;
    private boolean written;

    public EventItem(TrackerEvent event) {
        this.event = event;
    }

    public TrackerEvent getEvent() { return event; }
    public String getId() { return event == null ? "" : event.getId(); }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    /**
     * Both this method and retryCount() read the one counter.
     */
    public int getSentCount() { return retryCount; }
    public int retryCount() { return retryCount; }
    public void setRetryCount(int count) { this.retryCount = count; }
    public void setExpireTime(long time) { this.expireTime = time; }
    public long getCreatedAt() { return createdAt; }
    /** The batch id (the failure text) of the last failed send. */
    public String getResult() { return result; }
    /**
     * Writes the same field that getResult reads.
     */
    public void setBatchId(String batchId) { this.result = batchId; }
    /** Kept without an expiry time. */
    public boolean isPermanent() { return expireTime <= 0; }
    /**
     * True only for state 3.
     */
    public boolean isInFlight() { return state == 3; }
    /**
     * Returns the expiry time set by setExpireTime; no separate schedule is kept.
     */
    public long nextAttemptTime() { return expireTime; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public void setWritten(boolean written) { this.written = written; }
    public void setRetryTime(long time) { this.retryTime = time; }
    public void setSource(String source) { this.source = source; }
}
