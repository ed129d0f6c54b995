package com.mbridge.msdk.advanced.common;

/** Drops what is kept for a native-advanced request (placement + unit + request id): its loaded-page mark. */
public class NativeAdvancedCache {
    public static void remove(String key) {
        H5LoadCache.remove(key);
    }
}
