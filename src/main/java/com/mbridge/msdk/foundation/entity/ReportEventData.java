/*
 * Holds an event report in two places: named fields and a JSONObject of extras. The setters for
 * ids, unit, category, URLs, duration and detail write keys into extras. setKey, setEventType,
 * setResultCode and setDeviceState instead write eventKey, type, result and status. The campaign
 * constructor fills status and extras. The H5 constructor copies a snapshot of its extras into
 * payload. The error constructor builds on the campaign one and then adds code and message.
 */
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

    /**
     * Values for setMraidType. Only TYPE_MRAID is tested there.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MRAID = 1;
    public static final int TYPE_NON_MRAID = 2;

    public static final String MRAID = "mraid";
    public static final String NON_MRAID = "non_mraid";

    /**
     * Created with the object and never replaced, so each put adds or overwrites one key in this
     * single object.
     */
    private final JSONObject extras = new JSONObject();

    public ReportEventData() {
    }

    /** An event of a campaign: its key, ids, unit and the device state (or network type) at the time. */
    public ReportEventData(String eventKey, String campaignId, String requestId, String requestIdNotice, String unitId, int state) {
        this.eventKey = eventKey;
        // state lands in status, the same field that setStatus and setDeviceState write, so
        // whichever call comes last wins.
        this.status = state;
        setCampaignId(campaignId);
        setRequestId(requestId);
        setRequestIdNotice(requestIdNotice);
        put("unitId", unitId);
    }

    // The formats' report fields, kept with the event's extras.
    public void setKey(String key) { this.eventKey = key; }
    /**
     * These setters keep values only in extras, so the named getters such as getPayload never see
     * them. optString is the way to read them back.
     */
    public void setRequestId(String v) { put("requestId", v); }
    public void setRequestIdNotice(String v) { put("requestIdNotice", v); }
    public void setCampaignId(String v) { put("campaignId", v); }
    public void setCategory(String v) { put("category", v); }
    public void setEventType(int v) { this.type = v; }
    public void setResultCode(int v) { this.result = v; }
    public void setDuration(String v) { put("duration", v); }
    public void setDetail(String v) { put("detail", v); }
    public void setUrl(String v) { put("url", v); }
    /**
     * Writes the same field as setStatus.
     */
    public void setDeviceState(int v) { this.status = v; }
    public void setImageUrl(String v) { put("imageUrl", v); }
    public void setUnitId(String v) { put("unitId", v); }

    /**
     * Sets every named field directly and leaves extras empty.
     */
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

    /**
     * Any exception from JSONObject.put is swallowed, so a value that put rejects is dropped
     * without notice.
     */
    public void put(String key, String value) {
        try {
            extras.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public String optString(String key, String def) {
        // Reads extras only. For example, after setCampaignId("c1"), optString("campaignId", null)
        // gives "c1", while the event key cannot be found this way.
        return extras.optString(key, def);
    }

    /** An event an H5 page reports (name, key, value, id) for a campaign, with the network type and its name. */
    public ReportEventData(String eventKey, String name, String key, String value, String eventId, String campaignId,
                           int networkType, String networkName) {
        this.eventKey = eventKey;
        // This form reuses status for the network type and reason for the network name.
        this.status = networkType;
        this.reason = networkName;
        put("name", name);
        put("key", key);
        put("value", value);
        put("eventId", eventId);
        setCampaignId(campaignId);
        // payload is a snapshot taken at this point. Later setter calls change extras but not
        // payload. With all inputs set, it holds the keys name, key, value, eventId and
        // campaignId.
        this.payload = extras.toString();
    }
    // The video listeners' forms: an error event with its code and description; mraid or not.
    public ReportEventData(String eventKey, String campaignId, String requestId, String requestIdNotice, String unitId,
                           int state, int code, String message) {
        // Delegating first sets status and the extras ids before code and message are added.
        this(eventKey, campaignId, requestId, requestIdNotice, unitId, state);
        this.code = code;
        this.message = message;
    }

    /**
     * Any type other than TYPE_MRAID, including TYPE_DEFAULT, is written as the non-mraid text.
     */
    public void setMraidType(int type) { put("mraidType", type == TYPE_MRAID ? MRAID : NON_MRAID); }
}
