/*
 * Parses settings text and hands the resulting object to ConfigProvider. Text that fails to parse
 * is logged, and the switches already in force stay as they were.
 */
package com.mbridge.msdk.foundation.tools;

import org.json.JSONObject;

/** Keeps the remote switches of a settings response for ConfigProvider. */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void saveConfig(String json) {
        try {
            ConfigProvider.getInstance().setConfig(new JSONObject(json));
        } catch (Exception e) {
            Logger2.error("ConfigStore", e.getMessage());
        }
    }
}
