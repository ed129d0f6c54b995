/*
 * A plain mutable record for one frequency cap entry, read and written through its getters and
 * setters. No method here relates one field to another.
 */
package com.mbridge.msdk.foundation.entity;

/** A frequency cap record: key (the campaign id), limit, count, time, frequency and time to live. */
public class FrequencyInfo {
    /**
     * The limit and every counter default to 0. Nothing here compares count with limit or acts on
     * ttl.
     */
    private int limit;
    private int count;
    private long timestamp;
    private int frequency;
    private int ttl;
    /**
     * id doubles as the key: getKey and getId read this same field, so setId changes both.
     */
    private String id;
    private int fca;
    private int fcb;
    private int showCount;
    private int clickCount;

    public FrequencyInfo() {
    }

    public String getKey() { return id; }
    public int getLimit() { return limit; }
    public void setLimit(int v) { this.limit = v; }
    public int getCount() { return count; }
    public void setCount(int v) { this.count = v; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { this.timestamp = v; }
    public int getFrequency() { return frequency; }
    public void setFrequency(int v) { this.frequency = v; }
    public int getTtl() { return ttl; }
    public void setTtl(int v) { this.ttl = v; }
    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public int getFca() { return fca; }
    public void setFca(int v) { this.fca = v; }
    public int getFcb() { return fcb; }
    public void setFcb(int v) { this.fcb = v; }
    public int getShowCount() { return showCount; }
    public void setShowCount(int v) { this.showCount = v; }
    public int getClickCount() { return clickCount; }
    public void setClickCount(int v) { this.clickCount = v; }
    /**
     * state is declared after the accessors but behaves like any other field, defaulting to 0
     * until set.
     */
    private int state;
    public int getState() { return state; }
    public void setState(int v) { this.state = v; }
}
