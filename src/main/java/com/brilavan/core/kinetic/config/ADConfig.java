/*
 * Parses the ad config JSON once in the constructor and keeps the raw text for toString; null or
 * malformed text becomes an empty object, so limitParam is "" instead of the constructor throwing.
 */
package com.brilavan.core.kinetic.config;

import org.json.JSONObject;

/** The ad configuration (JSON): its limit parameters and raw text. */
public class ADConfig {
    private final String json;
    private final String limitParam;

    public ADConfig(String json) {
        this.json = json;
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            obj = new JSONObject();
        }
        limitParam = obj.optString("limitParam", "");
    }

    public String getLimitParam() { return limitParam; }

    @Override
    public String toString() { return json; }
}
