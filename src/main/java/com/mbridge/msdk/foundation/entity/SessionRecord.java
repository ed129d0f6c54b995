package com.mbridge.msdk.foundation.entity;

/** One shown campaign of a placement, with the time it was shown. */
public class SessionRecord {
    private long timestamp;
    private String placementId;
    private String campaignId;

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long v) { this.timestamp = v; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String v) { this.placementId = v; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String v) { this.campaignId = v; }
}
