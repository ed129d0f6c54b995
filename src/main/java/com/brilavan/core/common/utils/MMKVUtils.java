/*
 * Keeps one MMKV default instance in a static field and routes all typed reads and writes through
 * it. init is meant for the application's start. If init has not run, getMMKV initializes on first
 * use from CoreManager's context.
 */
package com.brilavan.core.common.utils;

import com.brilavan.core.kinetic.api.CoreManager;
import com.tencent.mmkv.MMKV;

/** The SDK's key-value store (MMKV's default instance). */
public class MMKVUtils {
    private static MMKV sMMKV;

    /** The app's start: MMKV over this application. */
    public static synchronized void init(android.content.Context context) {
        MMKV.initialize(context);
        sMMKV = MMKV.defaultMMKV();
    }

    public static synchronized MMKV getMMKV() {
        if (sMMKV == null) {
            // This fallback relies on CoreManager already holding the application; before attach,
            // getContext returns null.
            MMKV.initialize(CoreManager.getInstance().getContext());
            sMMKV = MMKV.defaultMMKV();
        }
        return sMMKV;
    }

    /**
     * Each getter returns def when the key is absent.
     */
    public static String getString(String key, String def) { return getMMKV().decodeString(key, def); }
    public static void putString(String key, String value) { getMMKV().encode(key, value); }
    public static int getInt(String key, int def) { return getMMKV().decodeInt(key, def); }
    public static void putInt(String key, int value) { getMMKV().encode(key, value); }
    public static long getLong(String key, long def) { return getMMKV().decodeLong(key, def); }
    public static void putLong(String key, long value) { getMMKV().encode(key, value); }
    public static boolean getBoolean(String key, boolean def) { return getMMKV().decodeBool(key, def); }
    public static void putBoolean(String key, boolean value) { getMMKV().encode(key, value); }
}
