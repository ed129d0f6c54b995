package com.mbridge.msdk.foundation.entity;

import org.json.JSONObject;

/** An event an H5 page reports: its key, codes and texts, kept in the signal table. */
public class ReportEventData {
    private String eventKey;
    private int errorCode;
    private int result;
    private int type;
    private int adType;
    private String payload;
    private String performance;
    private int status;
    private String reason;
    private int code;
    private String message;

    public String getEventKey() { return eventKey; }
    public void setEventKey(String v) { this.eventKey = v; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { this.errorCode = v; }
    public int getResult() { return result; }
    public void setResult(int v) { this.result = v; }
    public int getType() { return type; }
    public void setType(int v) { this.type = v; }
    public int getAdType() { return adType; }
    public void setAdType(int v) { this.adType = v; }
    public String getPayload() { return payload; }
    public void setPayload(String v) { this.payload = v; }
    public String getPerformance() { return performance; }
    public void setPerformance(String v) { this.performance = v; }
    public int getStatus() { return status; }
    public void setStatus(int v) { this.status = v; }
    public String getReason() { return reason; }
    public void setReason(String v) { this.reason = v; }
    public int getCode() { return code; }
    public void setCode(int v) { this.code = v; }
    public String getMessage() { return message; }
    public void setMessage(String v) { this.message = v; }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MRAID = 1;
    public static final int TYPE_NON_MRAID = 2;

    private final JSONObject extras = new JSONObject();

    public ReportEventData() {
    }

    public ReportEventData(String eventKey, int errorCode, int result, int type, int adType, String payload,
                           String performance, int status, String reason, int code, String message) {
        this.eventKey = eventKey;
        this.errorCode = errorCode;
        this.result = result;
        this.type = type;
        this.adType = adType;
        this.payload = payload;
        this.performance = performance;
        this.status = status;
        this.reason = reason;
        this.code = code;
        this.message = message;
    }

    public void put(String key, String value) {
        try {
            extras.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public String optString(String key, String def) {
        return extras.optString(key, def);
    }
}
