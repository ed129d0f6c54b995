package com.mbridge.msdk.foundation.controller;

import android.content.Context;

/** The SDK's controller: the app's keys, context and state (BaseController), one instance. */
public class SdkController extends BaseController {
    private static volatile SdkController instance;
    private Object customData;

    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) instance = new SdkController();
            }
        }
        return instance;
    }

    @Override
    protected void onInitialize(InitCallback callback) {
        if (callback != null) callback.onResult(true, "");
    }

    /** The app id given at init (kept as the app key). */
    public String getAppId() {
        return getAppKey();
    }

    /** The api key given at init. */
    public String getAppSecret() {
        return getUserId();
    }

    public Context getAppContext() {
        Context ctx = getContext();
        return ctx == null ? null : ctx.getApplicationContext();
    }

    /** The key used when no unit id is given. */
    public String getDefaultKey() {
        String key = getAppKey();
        return key == null ? "" : key;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }
}
