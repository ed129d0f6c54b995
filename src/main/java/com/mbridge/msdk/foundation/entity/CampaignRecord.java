/*
 * A plain mutable bean for request bookkeeping: a list of request ids, request and response times,
 * a timeout, a result code, an id, a timestamp and a local request id. Each getter returns the
 * field exactly as it was last set.
 */
package com.mbridge.msdk.foundation.entity;

import java.util.ArrayList;

/** The requests made for a unit and request type: their ids, times and the last code. */
public class CampaignRecord {
    /**
     * Stays null until setRequestIds is called. The getter returns this same list, so changes made
     * through it show here.
     */
    private ArrayList<String> requestIds;
    private long requestTime;
    private long responseTime;
    private long timeout;
    private String code;
    private String id;
    private long timestamp;
    private String localRequestId;

    public CampaignRecord() {
    }

    public ArrayList<String> getRequestIds() { return requestIds; }
    public void setRequestIds(ArrayList<String> v) { this.requestIds = v; }
    public long getRequestTime() { return requestTime; }
    public void setRequestTime(long v) { this.requestTime = v; }
    public long getResponseTime() { return responseTime; }
    public void setResponseTime(long v) { this.responseTime = v; }
    public long getTimeout() { return timeout; }
    public void setTimeout(long v) { this.timeout = v; }
    public String getCode() { return code; }
    public void setCode(String v) { this.code = v; }
    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { this.timestamp = v; }
    public String getLocalRequestId() { return localRequestId; }
    public void setLocalRequestId(String v) { this.localRequestId = v; }
}
