package com.mbridge.msdk.foundation.tools;

import org.json.JSONObject;

/** Remote switches kept from the settings response (ConfigStore); each read falls back to its default. */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();
    private volatile JSONObject config = new JSONObject();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public void setConfig(JSONObject config) {
        this.config = config == null ? new JSONObject() : config;
    }

    public boolean getBoolean(String key, boolean def) {
        return config.optBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return config.optInt(key, def);
    }

    /** An int under key in the object named scope. */
    public int getScopedInt(String scope, String key, int def) {
        JSONObject obj = config.optJSONObject(scope);
        return obj == null ? def : obj.optInt(key, def);
    }

    public int getNestedInt(String scope, String key, int def) {
        return getScopedInt(scope, key, def);
    }
}
