/*
 * Singleton holding the app's display and config helpers: config values come from MmChnlManager
 * with null turned into "", the orientation is worked out from the current activity's declared or
 * current orientation, and the full-screen helpers change the given activity's window. One flag
 * records whether a pop-up is showing; it is the inverse of what Popover_or_not is given.
 */
package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;

/** The app's vigame settings: config values, screen orientation, full screen, pop-up state. */
public class ConfigVigame {
    private static final ConfigVigame sInstance = new ConfigVigame();
    /**
     * Starts false; Popover_or_not(false) sets it true and Popover_or_not(true) clears it.
     */
    private boolean popoverShowing;

    public static ConfigVigame getInstance() { return sInstance; }

    /** A config value (the MM channel config); "" when unset. */
    public String getValue(String key) {
        // A key missing from the MM config gives null, returned here as "".
        String v = MmChnlManager.getValueForKey(key);
        return v == null ? "" : v;
    }

    /** Marks whether an SDK pop-up (update dialog) may show: true once it is gone. */
    public void Popover_or_not(boolean free) { popoverShowing = !free; }

    public boolean isPopoverShowing() { return popoverShowing; }

    /**
     * True only when the value is exactly "1"; "", "0" or "true" give false.
     */
    public boolean isCopyright() { return "1".equals(getValue("copyright")); }

    public boolean isVersions() { return "1".equals(getValue("versions")); }

    /** The launcher activity's class name (the game screen). */
    public String getGameOpenActivity() {
        android.content.Context c = CoreManager.getInstance().getContext();
        // The launch intent is null when the package has no launcher activity, and then "" is
        // returned.
        android.content.Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        return i == null || i.getComponent() == null ? "" : i.getComponent().getClassName();
    }

    /** 0 landscape, 1 portrait, from the game activity's declared or current orientation. */
    public int getScreenOrientation() {
        // No current activity, or a failed lookup, leaves UNSPECIFIED, which falls to the default
        // case.
        Activity a = CoreManager.getInstance().getActivity();
        int o = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (a != null) {
            try {
                o = a.getPackageManager().getActivityInfo(a.getComponentName(), PackageManager.GET_META_DATA).screenOrientation;
            } catch (Exception ignored) {
            }
        }
        // Every fixed landscape variant maps to 0 and every fixed portrait variant to 1.
        switch (o) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                return 0;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                return 1;
            default:
                // Sensor, unspecified and other modes use the current configuration; anything
                // other than landscape, including undefined, counts as portrait.
                return CoreManager.getInstance().getContext().getResources().getConfiguration().orientation
                        == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        }
    }

    public void hideVirtualButton(Activity activity) {
        // Hides the navigation bar; the sticky flag lets a swipe reveal it briefly without
        // clearing the flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void setFullScreen(Activity activity) {
        // Hides the status bar first, then the navigation bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideVirtualButton(activity);
        // Display-cutout mode exists only from API 28, so older devices skip it and keep their
        // default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
