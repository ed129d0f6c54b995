package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBridgeIds;

/** The app's handle on one interstitial video unit (placement and unit id); its loading and showing are the format's. */
public class MBInterstitialVideoHandler {
    private final MBridgeIds ids;

    public MBInterstitialVideoHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public MBridgeIds getIds() {
        return ids;
    }
}
