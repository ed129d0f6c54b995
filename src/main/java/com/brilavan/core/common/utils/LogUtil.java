/*
 * Wraps android.util.Log behind a global switch and a tag whitelist, both held in static fields.
 * Every level checks on(tag) first. Messages pass through String.valueOf, so a null message logs
 * as "null".
 */
package com.brilavan.core.common.utils;

import android.util.Log;

import java.util.ArrayList;

/** The SDK's log. */
public class LogUtil {
    private static boolean sEnabled = true;
    /**
     * Tags are matched with contains, so they must be equal strings, case included.
     */
    private static ArrayList<String> sWhiteTags = new ArrayList<>();

    /** Turns the SDK's log on or off (LogManager, CoreManager.setLogFlag); white-listed tags always log. */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setWhiteTagList(ArrayList<String> tags) {
        // The caller's list itself is kept, so later changes the caller makes to it change which
        // tags log; null resets the whitelist to empty.
        sWhiteTags = tags == null ? new ArrayList<>() : tags;
    }

    private static boolean on(String tag) {
        return sEnabled || sWhiteTags.contains(tag);
    }

    public static void d(String tag, String msg) {
        if (on(tag)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on(tag)) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (on(tag)) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (on(tag)) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (on(tag)) Log.e(tag, String.valueOf(msg), tr);
    }
}
