/*
 * Every interstitial callback carries the ad's MBridgeIds; the load and show failure callbacks
 * also carry a message.
 */
package com.mbridge.msdk.out;

/** What an interstitial tells the app. */
public interface InterstitialListener {
    void onInterstitialLoadSuccess(MBridgeIds ids);

    void onInterstitialLoadFail(MBridgeIds ids, String msg);

    void onInterstitialShowSuccess(MBridgeIds ids);

    void onInterstitialShowFail(MBridgeIds ids, String msg);

    void onInterstitialClosed(MBridgeIds ids);

    void onInterstitialAdClick(MBridgeIds ids);
}
