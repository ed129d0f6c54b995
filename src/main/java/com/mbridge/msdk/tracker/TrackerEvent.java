/*
 * One event to track: a name fixed at construction, a JSON property object that is never null, and
 * reporting fields such as type, priority, report type, state and expiry. Each event gets a random
 * UUID id and the current time when it is built; both can be overwritten. A QueryParamsProvider
 * can be attached, and applyQueryParams merges extra fields into the properties in place.
 */
package com.mbridge.msdk.tracker;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/** One tracked event: its name, properties and how it is reported (report type 1 = send at once). */
public class TrackerEvent {
    /** Gives extra query fields for an event just before it is kept. */
    public interface QueryParamsProvider {
        /**
         * May return null; applyQueryParams treats null as nothing to add.
         */
        JSONObject provide(TrackerEvent event);
    }

    private final String name;
    /**
     * Never null: setData replaces null with an empty object, and applyQueryParams writes into
     * this same object.
     */
    private JSONObject data = new JSONObject();
    /**
     * Random for each event, so two events with the same name still differ unless setId overwrites
     * the id.
     */
    private String id = UUID.randomUUID().toString();
    private int type;
    private int priority;
    /**
     * 1 means send at once (see isImmediate); other values are not told apart here.
     */
    private int reportType;
    private int state;
    /**
     * Wall-clock ms at construction.
     */
    private long time = System.currentTimeMillis();
    /**
     * Kept apart from duration: getExpiration returns this field, and getExpireDuration returns
     * duration.
     */
    private long expiration;
    private long duration;
    private String extra;
    /**
     * Events are retryable unless this is turned off.
     */
    private boolean retryable = true;
    private QueryParamsProvider queryParamsProvider;

    public TrackerEvent(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    /**
     * Returns the live object, not a copy, so a caller's changes show up in the event.
     */
    public JSONObject getData() { return data; }
    public void setData(JSONObject data) { this.data = data == null ? new JSONObject() : data; }
    public void setProperties(JSONObject properties) { setData(properties); }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getReportType() { return reportType; }
    public void setReportType(int reportType) { this.reportType = reportType; }
    /**
     * Only report type 1 counts; e.g. 0 or 2 returns false.
     */
    public boolean isImmediate() { return reportType == 1; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getExpiration() { return expiration; }
    public void setExpiration(long expiration) { this.expiration = expiration; }
    public void setDuration(long duration) { this.duration = duration; }
    public long getExpireDuration() { return duration; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public boolean isRetryable() { return retryable; }
    public void setRetryable(boolean retryable) { this.retryable = retryable; }
    public QueryParamsProvider queryParamsProvider() { return queryParamsProvider; }
    public void setQueryParamsProvider(QueryParamsProvider provider) { this.queryParamsProvider = provider; }

    /** Adds the given fields to the event's properties. */
    public void applyQueryParams(JSONObject params) {
        if (params == null) return;
        // Keys already present are overwritten; e.g. data {a:1} merged with params {a:2,b:3}
        // becomes {a:2,b:3}.
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String k = it.next();
            // If one put fails, only that key is skipped and the others still merge.
            try {
                data.put(k, params.opt(k));
            } catch (Exception ignored) {
            }
        }
    }
}
