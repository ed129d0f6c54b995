/*
 * A mutable holder for an ad event's placement id, unit id and bid token; none of them is checked.
 */
package com.mbridge.msdk.out;

/** The ids an ad event belongs to. */
public class MBridgeIds {
    private String placementId;
    private String unitId;
    private String bidToken;

    /**
     * Leaves all three ids null until they are set.
     */
    public MBridgeIds() {
    }

    /**
     * Sets only the placement and unit ids; bidToken stays null until setBidToken is called.
     */
    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getBidToken() { return bidToken; }
    public void setBidToken(String bidToken) { this.bidToken = bidToken; }
}
