package com.mbridge.msdk.out;

import com.mbridge.msdk.out.MBridgeIds;

/** The app's handle on one rewarded video unit (placement and unit id); its loading and showing are the format's. */
public class MBRewardVideoHandler {
    private final MBridgeIds ids;

    public MBRewardVideoHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public MBridgeIds getIds() {
        return ids;
    }
}
