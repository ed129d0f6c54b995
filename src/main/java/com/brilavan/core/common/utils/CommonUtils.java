/*
 * Reads one entry of the application's manifest meta-data through the PackageManager and returns
 * it as text, so numbers and booleans declared there come back in their String.valueOf form. Every
 * failure path yields "" rather than null.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CommonUtils {
    /** The app's manifest meta-data value for key as text; "" when missing. */
    public static String getMetaData(Context context, String key) {
        if (context == null || key == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An absent key and a key present with a null value both end in "".
            if (info.metaData == null || !info.metaData.containsKey(key)) return "";
            Object value = info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
