/*
 * Reads and writes SharedPreferences files named by the caller, through CoreManager's application
 * context, and converts between JSON objects and HashMaps. The map helpers store under a file
 * named after the app's package.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** SharedPreferences by file and key, and JSON maps. */
public class SPUtil {
    private static SharedPreferences sp(String file) {
        // Each call looks the file up again. Writes use apply, so memory is updated at once and
        // the disk write happens asynchronously.
        return CoreManager.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) { return sp(file).getString(key, def); }
    public static void setString(String file, String key, String value) { sp(file).edit().putString(key, value).apply(); }
    public static int getInt(String file, String key, int def) { return sp(file).getInt(key, def); }
    public static void setInt(String file, String key, int value) { sp(file).edit().putInt(key, value).apply(); }
    public static boolean getBoolean(String file, String key, boolean def) { return sp(file).getBoolean(key, def); }
    public static void setBoolean(String file, String key, boolean value) { sp(file).edit().putBoolean(key, value).apply(); }

    /** A JSON object's members as text; empty when the text is no JSON object. */
    public static HashMap<String, String> json2Map(String json) {
        // Values are flattened with optString, so a nested object or array is stored as its JSON
        // text and a number as its decimal text.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, obj.optString(k));
            }
        } catch (Exception e) {
            LogUtil.e("SPUtil", "json2Map: " + e);
        }
        return map;
    }

    /** Stores a map (of texts or of maps) as JSON under key, in the app's own preferences file. */
    public static void putHashMapData(String key, java.util.Map<String, ?> map) {
        // JSONObject(Map) turns nested maps into nested objects, which getHashMapData's toMap
        // reads back as maps.
        sp(CoreManager.getInstance().getContext().getPackageName()).edit().putString(key, new JSONObject(map).toString()).apply();
    }

    public static HashMap<String, Object> getHashMapData(String key) {
        String json = sp(CoreManager.getInstance().getContext().getPackageName()).getString(key, null);
        // Returns null when the key was never stored and also when the stored text no longer
        // parses.
        if (json == null) return null;
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject obj) {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = obj.opt(k);
            // Nested objects recurse into HashMaps. Every other value, arrays included, becomes
            // its String.valueOf text: 3 becomes "3" and JSON null becomes "null".
            map.put(k, v instanceof JSONObject ? toMap((JSONObject) v) : String.valueOf(v));
        }
        return map;
    }
}
