package com.mbridge.msdk.foundation.tools;

import android.util.Log;

import com.mbridge.msdk.MBridgeConstans;

/** The SDK's log: debug lines only when MBridgeConstans.DEBUG is on, errors always. */
public final class Logger2 {
    private Logger2() {
    }

    public static void debug(String tag, String msg) {
        if (MBridgeConstans.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        if (MBridgeConstans.DEBUG) Log.d(tag, String.valueOf(msg), t);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        if (MBridgeConstans.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void trace(String tag, String msg) {
        debug(tag, msg);
    }
}
