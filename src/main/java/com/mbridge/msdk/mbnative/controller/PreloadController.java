/*
 * Preloads by writing the ad count into the caller's map, which it changes, then running a
 * campaign load (type 0) on a listener-less NativeController with the SDK context.
 */
package com.mbridge.msdk.mbnative.controller;

import com.mbridge.msdk.foundation.controller.SdkController;

import java.util.Map;

/** Preloads a native unit's campaigns with no listener. */
public class PreloadController {
    public void preload(Map<String, Object> attrs, int adNum) {
        if (attrs == null) return;
        attrs.put(NativeController.KEY_AD_NUM, adNum);
        new NativeController(null, null, attrs, SdkController.getInstance().getContext()).load(0, "");
    }
}
