package com.mbridge.msdk.foundation.cache;

/** A cached bid candidate: request, unit, time, price, status, source and payload. */
public class CacheItem {
    private String requestId;
    private String unitId;
    private long timestamp;
    private double price;
    private int status;
    private String source;
    private String payload;

    public String getRequestId() { return requestId; }
    public void setRequestId(String v) { requestId = v; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String v) { unitId = v; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { timestamp = v; }
    public double getPrice() { return price; }
    public void setPrice(double v) { price = v; }
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
    public String getSource() { return source; }
    public void setSource(String v) { source = v; }
    public String getPayload() { return payload; }
    public void setPayload(String v) { payload = v; }
}
