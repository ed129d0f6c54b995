package com.mbridge.msdk.foundation.tools;

import android.content.Context;

/** Facts of the app's package. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getVersionName(Context ctx) {
        return DeviceUtils.getAppVersionName(ctx);
    }
}
