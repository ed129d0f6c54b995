/*
 * Returns the package name of the given context's application.
 */
package com.dalraria.football.util;

import android.content.Context;

public class PackageUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
