package com.mbridge.msdk.foundation.entity;

/** An ad unit of the app settings: its id and ad type (94 reward, 287 interstitial video). */
public class AdUnitConfig {
    private String unitId;
    private int adType;

    public AdUnitConfig() {
    }

    public String getUnitId() { return unitId; }
    public void setUnitId(String v) { this.unitId = v; }
    public int getAdType() { return adType; }
    public void setAdType(int v) { this.adType = v; }
}
