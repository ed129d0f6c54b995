/*
 * Small static helpers for error logging tagged with the caller, string and long reads and writes
 * in a named private SharedPreferences file, and a check for an app that handles an alipays URI.
 */
package com.dalraria.football.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class CommonUtil {

    private static final String LOG_TAG = "fatality";

    public static void showLog(String info) {
        // Index 0 of a new stack trace is showLog itself, so index 1 is its caller. Class and
        // method names are joined without a separator, so "a.B" and "run" log as "a.Brun: info".
        StackTraceElement[] infoElement = new Exception().getStackTrace();
        String infoName = infoElement[1].getClassName();
        String funcName = infoElement[1].getMethodName();
        Log.e(LOG_TAG, infoName + funcName + ": " + info);
    }

    public static String getSPStringValue(Context context, String spName, String key) {
        // A missing key reads as "", and getSPLongValue reads a missing key as 0.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSPStringValue(Context context, String spName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk asynchronously, without reporting
        // failure.
        editor.apply();
    }

    public static Long getSPLongValue(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setSPLongValue(Context context, String spName, String key, Long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 查验是否安装了支付宝
     *
     * @param context context
     * @return bool
     */
    public static boolean isAliPayInstalled(Context context) {
        boolean result;
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        // True when resolveActivity finds any installed activity able to view the alipays URI.
        result = componentName != null;
        return result;
    }
}
