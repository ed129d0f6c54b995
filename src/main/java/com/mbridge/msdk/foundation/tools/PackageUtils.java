/*
 * Reads package facts through DeviceUtils. getVersionName and getAppVersionName return the same
 * value, and getInstalledInfo always returns an empty string.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

/** Facts of the app's package. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getVersionName(Context ctx) {
        return DeviceUtils.getAppVersionName(ctx);
    }

    public static String getAppVersionName(Context ctx) { return DeviceUtils.getAppVersionName(ctx); }
    /**
     * Joins the package name and the version name with a comma, for example "app.id,1.0".
     */
    public static String getPackageInfo(Context ctx) { return DeviceUtils.getPackageName(ctx) + "," + getAppVersionName(ctx); }
    public static String getInstalledInfo(Context ctx) { return ""; }
    public static String getPackages(Context ctx) { return DeviceUtils.getPackageName(ctx); }
    public static String getPackageUserAgent(Context ctx) { return DeviceUtils.getDefaultUserAgent(ctx); }
}
