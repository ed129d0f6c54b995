/*
 * Stores and reads values in one private SharedPreferences file, and picks the typed getter or
 * setter from the runtime class of the default or value. get and put are aliases of getValue and
 * putValue. Without a context, reads return the default and writes do nothing.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's SharedPreferences file: values of the type of their default. */
public final class PreferenceUtils {
    static final String FILE = "mbridge_sdk_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Object getValue(Context ctx, String key, Object def) {
        if (ctx == null) return def;
        SharedPreferences p = prefs(ctx);
        // Integer, Long, Boolean and Float defaults use the matching typed getter, and any other
        // default is read as a String. So a Double default of 1.5 is looked up as "1.5" and comes
        // back as a String. A key stored with a different type makes SharedPreferences throw
        // ClassCastException.
        if (def instanceof Integer) return p.getInt(key, (Integer) def);
        if (def instanceof Long) return p.getLong(key, (Long) def);
        if (def instanceof Boolean) return p.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return p.getFloat(key, (Float) def);
        return p.getString(key, def == null ? null : String.valueOf(def));
    }

    public static void putValue(Context ctx, String key, Object value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = prefs(ctx).edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : String.valueOf(value));
        // apply updates the in-memory preferences at once and writes the file asynchronously. A
        // null value reaches putString, which removes the key.
        e.apply();
    }

    public static Object get(Context ctx, String key, Object def) {
        return getValue(ctx, key, def);
    }

    public static void put(Context ctx, String key, Object value) {
        putValue(ctx, key, value);
    }
}
