/*
 * Each callback names the splash by its MBridgeIds; a failure adds a message, a dismissal adds a
 * type code, and each tick adds the milliseconds left.
 */
package com.mbridge.msdk.out;

/** What a shown splash tells the app. */
public interface MBSplashShowListener {
    void onShowSuccessed(MBridgeIds ids);

    void onShowFailed(MBridgeIds ids, String msg);

    void onAdClicked(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
