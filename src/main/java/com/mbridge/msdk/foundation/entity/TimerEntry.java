/*
 * Holds a placement id, unit id and ad type as a mutable value. The constructor sets all three,
 * and the setters can change each one later.
 */
package com.mbridge.msdk.foundation.entity;

/** A unit of the fallback reload timer: placement, unit and ad type. */
public class TimerEntry {
    private String placementId;
    private String unitId;
    /**
     * Stored as given. Nothing here checks it against known ad types.
     */
    private int type;

    public String getPlacementId() { return placementId; }
    public void setPlacementId(String v) { this.placementId = v; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String v) { this.unitId = v; }
    public int getType() { return type; }
    public void setType(int v) { this.type = v; }

    public TimerEntry(String placementId, String unitId, int type) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.type = type;
    }
}
