package com.mbridge.msdk.out;

/** What a splash load tells the app; reqType is 1 for a load, 2 for load-and-show. */
public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String msg, int reqType);
}
