package com.mbridge.msdk.mbbanner.common.data;

/** A banner unit's load state: its id, ad id, request sequence and refresh interval (seconds). */
public class BannerUnitConfig {
    private final String unitId;
    private final String adId;
    private int sequence;
    private final int refreshInterval;
    private String localRequestId;

    public BannerUnitConfig(String unitId, String adId, int sequence, int refreshInterval) {
        this.unitId = unitId;
        this.adId = adId;
        this.sequence = sequence;
        this.refreshInterval = refreshInterval;
    }

    public String getUnitId() { return unitId; }
    public String getAdId() { return adId; }
    public int getRefreshInterval() { return refreshInterval; }
    public String getLocalRequestId() { return localRequestId; }
    public void setLocalRequestId(String localRequestId) { this.localRequestId = localRequestId; }

    /** The sequence number of the next request. */
    public int nextSequence() { return sequence++; }
}
