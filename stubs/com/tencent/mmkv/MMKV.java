// Stand-in for Tencent MMKV (com.tencent:mmkv): its native library can't load under Robolectric.
// Keeps each instance's values in SharedPreferences of the same name, with the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context sContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (sContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(sContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) { return write(prefs.edit().putString(key, value)); }
    public boolean encode(String key, int value) { return write(prefs.edit().putInt(key, value)); }
    public boolean encode(String key, long value) { return write(prefs.edit().putLong(key, value)); }
    public boolean encode(String key, boolean value) { return write(prefs.edit().putBoolean(key, value)); }

    public String decodeString(String key, String defaultValue) { return prefs.getString(key, defaultValue); }
    public int decodeInt(String key, int defaultValue) { return prefs.getInt(key, defaultValue); }
    public long decodeLong(String key, long defaultValue) { return prefs.getLong(key, defaultValue); }
    public boolean decodeBool(String key, boolean defaultValue) { return prefs.getBoolean(key, defaultValue); }

    public boolean containsKey(String key) { return prefs.contains(key); }
    public void removeValueForKey(String key) { write(prefs.edit().remove(key)); }

    public SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit().putString(key, value);
        write(editor);
        return editor;
    }

    public String getString(String key, String defaultValue) { return prefs.getString(key, defaultValue); }

    /**
     * One write at a time: a commit with no other write in flight is written on the calling thread,
     * never handed to the preferences' disk queue (whose pending work a Robolectric reset drops,
     * leaving a background writer waiting for ever).
     */
    private static boolean write(SharedPreferences.Editor editor) {
        synchronized (MMKV.class) {
            return editor.commit();
        }
    }
}
