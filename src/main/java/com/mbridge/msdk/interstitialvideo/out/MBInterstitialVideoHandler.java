package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBRewardVideoHandler;

/** The app's interstitial video (ad type 287): a rewarded video without the reward. */
public class MBInterstitialVideoHandler extends MBRewardVideoHandler {
    public MBInterstitialVideoHandler(String placementId, String unitId) {
        super(placementId, unitId, true);
    }
}
