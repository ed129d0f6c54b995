package com.mbridge.msdk.mbsignalcommon.windvane;

import android.webkit.ValueCallback;

/** Answers an H5 bridge call: hands the encoded result to the call's callback. */
public class WindVaneBridge {
    private static final WindVaneBridge INSTANCE = new WindVaneBridge();

    public static WindVaneBridge getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void sendCallback(Object callContext, String encodedResult) {
        if (callContext instanceof ValueCallback) {
            ((ValueCallback<String>) callContext).onReceiveValue(encodedResult);
        }
    }
}
