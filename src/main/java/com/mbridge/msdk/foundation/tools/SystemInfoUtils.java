/*
 * Mixes two kinds of values. The stored text and number are pushed in by other code through the
 * clear and apply methods, and they live in volatile static fields so that a read on any thread
 * sees the latest write. The device facts are read on demand from Build, Settings and the SDK's
 * context. The methods that need a context return 0, null or an empty string while SdkController
 * has none. getOaid and getImei always return empty strings.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.provider.Settings;

import com.mbridge.msdk.foundation.controller.SdkController;

/** Device ids and the stored system info the SDK sends with its requests. */
public final class SystemInfoUtils {
    private static volatile String systemInfo;
    private static volatile int storedNumber;

    private SystemInfoUtils() {
    }

    public static void clearStoredValue() {
        systemInfo = null;
    }

    public static void applyStoredValue(String value) {
        systemInfo = value;
    }

    public static void applyStoredNumber(int value) {
        storedNumber = value;
    }

    public static String getSystemInfo() {
        return systemInfo;
    }

    public static int getConnectionType() {
        Context ctx = SdkController.getInstance().getContext();
        // Delegates to DeviceUtils.getNetworkType and returns 0 while there is no context.
        return ctx == null ? 0 : DeviceUtils.getNetworkType(ctx);
    }

    /** No advertising-id service here: none. */
    public static String getAdvertisingId() {
        return null;
    }

    public static String getAvailableInfo() {
        // Here 0 counts as unset and gives null, so a stored 5 reads as "5" but 0 reads as null.
        // getControllerState returns "0" for that same state.
        return storedNumber == 0 ? null : String.valueOf(storedNumber);
    }

    public static String getAndroidId() {
        Context ctx = SdkController.getInstance().getContext();
        if (ctx == null) return null;
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemId() { return getAndroidId(); }

    public static String getSystemVersion() { return android.os.Build.VERSION.RELEASE; }

    public static String getOaid() { return ""; }
    public static String getImei() { return ""; }
    public static String getAppVersion() { return DeviceUtils.getAppVersionName(SdkController.getInstance().getContext()); }
    public static String getControllerState() { return String.valueOf(storedNumber); }
    public static String getHardwareInfo() { return android.os.Build.HARDWARE; }
    public static String getOpenGlesVersion() {
        Context ctx = SdkController.getInstance().getContext();
        android.app.ActivityManager am = ctx == null ? null : (android.app.ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // The version comes as text from the device configuration, and it is empty when there is
        // no context or no ActivityManager.
        return am == null ? "" : am.getDeviceConfigurationInfo().getGlEsVersion();
    }
    /**
     * Reports the VM's maximum heap size in bytes from Runtime.maxMemory, not the device's memory.
     */
    public static String getRam() { return String.valueOf(Runtime.getRuntime().maxMemory()); }
    public static int getSdkVersionCode() { return android.os.Build.VERSION.SDK_INT; }
    /** The system version the video requests send. */
    public static String getInfo() { return getSystemVersion(); }
}
