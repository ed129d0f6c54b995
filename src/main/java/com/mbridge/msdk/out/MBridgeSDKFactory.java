/*
 * Builds the single shared MBridgeSDK on first request with double-checked locking: the volatile
 * field and the second null check under the class lock stop racing first calls from creating two.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Gives the one MBridgeSDK instance. */
public class MBridgeSDKFactory {
    private static volatile MBridgeSDK sdk;

    public static MBridgeSDK getMBridgeSDK() {
        if (sdk == null) {
            synchronized (MBridgeSDKFactory.class) {
                if (sdk == null) sdk = new MBridgeSDK();
            }
        }
        return sdk;
    }
}
