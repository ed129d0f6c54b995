package com.mbridge.msdk.advanced.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Which template pages (by placement, unit and request) have loaded in their WebView. */
public class H5LoadCache {
    private static final Map<String, Boolean> loaded = new ConcurrentHashMap<>();

    public static boolean isLoaded(String key) {
        Boolean v = key == null ? null : loaded.get(key);
        return v != null && v;
    }

    public static void setLoaded(String key, boolean value) {
        if (key != null) loaded.put(key, value);
    }

    public static void remove(String key) {
        if (key != null) loaded.remove(key);
    }
}
