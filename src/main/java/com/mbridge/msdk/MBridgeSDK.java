package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.foundation.controller.SdkInitializer;

import java.util.Map;

/** The SDK's entry: init hands the app's keys on to SdkInitializer; preload goes to its dispatch. */
public class MBridgeSDK {
    public enum PLUGIN_LOAD_STATUS { INITIAL, LOADING, COMPLETED }

    private volatile PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

    public PLUGIN_LOAD_STATUS getStatus() {
        return status;
    }

    public void init(Map<String, Object> params, Context context) {
        if (context == null) return; // SdkInitializer starts nothing without a context
        status = PLUGIN_LOAD_STATUS.LOADING;
        SdkInitializer.getInstance().init(params, context);
        status = PLUGIN_LOAD_STATUS.COMPLETED;
    }

    public void preload(Map<String, Object> params, int type) {
        SdkInitializer.getInstance().load(params, type);
    }
}
