/*
 * Checks and requests runtime permissions directly on the given context or activity. Results
 * arrive at that activity's onRequestPermissionsResult with request code 1001.
 */
package com.brilavan.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean grantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1001);
    }
}
