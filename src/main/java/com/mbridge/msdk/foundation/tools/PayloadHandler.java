package com.mbridge.msdk.foundation.tools;

/** Takes the extra payload of the settings: kept for whoever reads it. */
public class PayloadHandler {
    private static final PayloadHandler INSTANCE = new PayloadHandler();
    private volatile String payload;

    public static PayloadHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
