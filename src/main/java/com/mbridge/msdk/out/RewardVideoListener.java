package com.mbridge.msdk.out;

/** What a rewarded (or interstitial) video tells the app. */
public interface RewardVideoListener {
    /** The campaigns are loaded. */
    void onLoadSuccess(MBridgeIds ids);

    /** The video is cached: the ad can be shown. */
    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String errorMsg);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMsg);

    void onVideoComplete(MBridgeIds ids);

    /** The ad is closed; rewarded when the video played to its end. */
    void onAdClose(MBridgeIds ids, boolean rewarded);
}
