/*
 * Parses JSON object text and returns null, never throwing, for null, empty or unparsable input.
 */
package com.mbridge.msdk.foundation.same;

import org.json.JSONObject;

/** JSON text to an object, or null. */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject toJsonObject(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }
}
