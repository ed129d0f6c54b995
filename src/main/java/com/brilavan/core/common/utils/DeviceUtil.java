/*
 * Gathers device facts. It reads a system property by reflection and the display size from
 * resource metrics, and passes physical-size and cutout queries on to ViewUtil and
 * DisplayCutoutUtil, repackaging the results as Size or Rect.
 */
package com.brilavan.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.brilavan.core.common.displaycutout.DisplayCutoutUtil;
import com.brilavan.core.kinetic.ui.ViewUtil;

public class DeviceUtil {
    /** A system property (android.os.SystemProperties); "" when unknown. */
    public static String getProperty(String key) {
        try {
            // SystemProperties is a hidden framework class, so it is looked up by name and its
            // static get(key, default) is invoked with a null receiver. Any reflection failure
            // falls back to "".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : (String) v;
        } catch (Exception e) {
            return "";
        }
    }

    /** The display's size in pixels as the context sees it. */
    public static Size getDisplaySize(Context context) {
        // These metrics are the context's resource metrics, so the result can differ from
        // getPhysicalScreenSize.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static Size getPhysicalScreenSize(Context context) {
        // The pair's first value becomes the width and its second the height.
        android.util.Pair<Integer, Integer> p = ViewUtil.getPhysicalScreenSize(context);
        return new Size(p.first, p.second);
    }

    public static boolean checkHasCutout(Activity activity) {
        return DisplayCutoutUtil.checkHasCutout(activity);
    }

    public static Rect getScreenSafeRect(Activity activity) {
        return DisplayCutoutUtil.getSafeInset(activity);
    }
}
