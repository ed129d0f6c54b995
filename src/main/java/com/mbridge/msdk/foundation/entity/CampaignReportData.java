/*
 * A mutable bean for one campaign event report, filled through its setters and read through its
 * getters. No field is checked or derived from another.
 */
package com.mbridge.msdk.foundation.entity;

/** The fields of a campaign event report. */
public class CampaignReportData {
    /**
     * The int fields default to 0 and the String fields to null, so a report built from the
     * constructor alone carries only zeros and nulls.
     */
    private int status;
    private int orientation;
    private String campaignId;
    private String unitId;
    private int adType;
    private String requestId;
    private String bidId;
    /**
     * networkType and networkTypeName are set separately, and nothing here keeps the name in step
     * with the number.
     */
    private int networkType;
    private String networkTypeName;

    public CampaignReportData() {
    }

    public int getStatus() { return status; }
    public void setStatus(int v) { this.status = v; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int v) { this.orientation = v; }
    public String getCampaignId() { return campaignId; }
    public void setCampaignId(String v) { this.campaignId = v; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String v) { this.unitId = v; }
    public int getAdType() { return adType; }
    public void setAdType(int v) { this.adType = v; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String v) { this.requestId = v; }
    public String getBidId() { return bidId; }
    public void setBidId(String v) { this.bidId = v; }
    public int getNetworkType() { return networkType; }
    public void setNetworkType(int v) { this.networkType = v; }
    public String getNetworkTypeName() { return networkTypeName; }
    public void setNetworkTypeName(String v) { this.networkTypeName = v; }
}
