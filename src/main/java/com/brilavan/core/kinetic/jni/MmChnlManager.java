package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.api.CoreManager;

import java.util.Map;

/** Reads the MM channel config (CoreManager's MM config): plain values and custom switches. */
public class MmChnlManager {
    public static String getValueForKey(String key) {
        Map<String, String> cfg = CoreManager.getInstance().getMMConfigMap();
        return key == null ? null : cfg.get(key);
    }

    /** The value the native channel layer holds for key (here the same config). */
    public static String nativeGetValue(String key) {
        return getValueForKey(key);
    }

    /** A value of the config's "custom" section. */
    public static String getCustomerValue(String key) {
        String custom = getValueForKey("custom");
        if (custom == null || key == null) return null;
        try {
            org.json.JSONObject obj = new org.json.JSONObject(custom);
            return obj.has(key) ? obj.optString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
