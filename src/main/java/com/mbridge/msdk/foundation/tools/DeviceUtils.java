package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.mbridge.msdk.foundation.controller.SdkController;

import java.util.Locale;

/** Device facts the SDK sends with its requests: model, screen, network, operator, locale, user agent. */
public final class DeviceUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 4;
    public static final int NETWORK_WIFI = 9;

    private static volatile int appEnabledState;
    private static volatile int screenWidth;
    private static volatile int screenHeight;
    private static volatile int networkType;
    private static volatile String userAgent;

    private DeviceUtils() {
    }

    /** Reads the screen and network once. */
    public static void initialize(Context ctx) {
        if (ctx == null) return;
        refresh(ctx);
    }

    public static void refresh(Context ctx) {
        if (ctx == null) return;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        networkType = getNetworkType(ctx);
    }

    public static void setAppEnabledState(int state) {
        appEnabledState = state;
    }

    public static int getAppEnabledState() {
        return appEnabledState;
    }

    /** 1 = phone, 2 = tablet. */
    public static int getDeviceType() {
        Context ctx = SdkController.getInstance().getContext();
        if (ctx == null) return 1;
        int layout = ctx.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public static String getModel() { return Build.MODEL; }
    public static String getBrand() { return Build.BRAND; }
    public static String getManufacturer() { return Build.MANUFACTURER; }
    /** 1 = Android. */
    public static int getPlatform() { return 1; }
    public static String getCpuAbi() { return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""; }
    public static String getRomVersion() { return Build.VERSION.RELEASE; }

    public static int getScreenWidth(Context ctx) {
        if (ctx != null) return ctx.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight() {
        Context ctx = SdkController.getInstance().getContext();
        if (ctx != null) return ctx.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static String getDisplayWidth(Context ctx) { return String.valueOf(getScreenWidth(ctx)); }

    public static String getDisplayHeight(Context ctx) {
        return String.valueOf(ctx == null ? screenHeight : ctx.getResources().getDisplayMetrics().heightPixels);
    }

    /** The Android version. */
    public static String getVersionName(String appId) {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context ctx) {
        if (ctx == null) return "";
        try {
            String v = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context ctx) {
        return ctx == null ? "" : ctx.getPackageName();
    }

    private static TelephonyManager telephony(Context ctx) {
        return ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkOperatorName(Context ctx) {
        TelephonyManager tm = telephony(ctx);
        String s = tm == null ? null : tm.getNetworkOperatorName();
        return s == null ? "" : s;
    }

    public static String getNetworkOperator(Context ctx) {
        TelephonyManager tm = telephony(ctx);
        String s = tm == null ? null : tm.getNetworkOperator();
        return s == null ? "" : s;
    }

    public static String getOperatorName(Context ctx) { return getNetworkOperatorName(ctx); }

    public static String getMcc(Context ctx) {
        String op = getNetworkOperator(ctx);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context ctx) {
        String op = getNetworkOperator(ctx);
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static String getLocaleString() {
        Locale l = Locale.getDefault();
        return l.getLanguage() + "-" + l.getCountry();
    }

    /** The api key given at init. */
    public static String getAppSecret() {
        return SdkController.getInstance().getAppSecret();
    }

    public static String getDefaultUserAgent(Context ctx) {
        if (userAgent != null) return userAgent;
        try {
            userAgent = ctx == null ? System.getProperty("http.agent") : WebSettings.getDefaultUserAgent(ctx);
        } catch (Throwable t) {
            userAgent = System.getProperty("http.agent");
        }
        return userAgent == null ? "" : userAgent;
    }

    public static String getUserAgent(String defaultAgent, Context ctx) {
        return defaultAgent == null ? "" : defaultAgent;
    }

    public static int getNetworkType() {
        return networkType;
    }

    /** 0 none, 9 wifi, 4 mobile. */
    public static int getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = ctx == null ? null : (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return NETWORK_NONE;
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    public static String getNetworkTypeName(Context ctx, int type) {
        if (type != NETWORK_MOBILE) return "";
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's enabled state found at start (0 when not looked up). */
    public static int getExtraCode() {
        return appEnabledState;
    }

    public static String getCarrierName(Context ctx) { return getNetworkOperatorName(ctx); }

    public static String getBuildInfo(Context ctx) { return Build.DISPLAY; }

    /** When the device booted (ms since the epoch). */
    public static long getBootTime(Context ctx) { return System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime(); }

    /** Time since boot (ms). */
    public static long getUptime(Context ctx) { return android.os.SystemClock.elapsedRealtime(); }

    /** Free/total bytes of the data partition. */
    public static String getStorageInfo() {
        java.io.File dir = android.os.Environment.getDataDirectory();
        return dir.getFreeSpace() + "/" + dir.getTotalSpace();
    }

    /** Free/max bytes of the app's heap. */
    public static String getMemoryInfo() {
        Runtime r = Runtime.getRuntime();
        return r.freeMemory() + "/" + r.maxMemory();
    }

    /** Battery level in percent (-1 when unknown). */
    public static int getBatteryLevel(Context ctx) {
        if (ctx == null) return -1;
        android.os.BatteryManager bm = (android.os.BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        return bm == null ? -1 : bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** 1 when charging, 0 when not, -1 when unknown. */
    public static int getBatteryStatus(Context ctx, int level) {
        if (ctx == null) return -1;
        android.os.BatteryManager bm = (android.os.BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        return bm == null ? -1 : (bm.isCharging() ? 1 : 0);
    }

    public static String getDeviceId(Context ctx) { return SystemInfoUtils.getAndroidId(); }

    public static String getCpuInfo() { return getCpuAbi() + "," + Runtime.getRuntime().availableProcessors(); }

    public static String getKernelVersion() {
        String v = System.getProperty("os.version");
        return v == null ? "" : v;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx == null ? getScreenHeight() : ctx.getResources().getDisplayMetrics().heightPixels;
    }

    // Request facts the formats send (their device-parameter writers).
    public static String getAdId(Context ctx) { return SystemInfoUtils.getAdvertisingId(); }
    public static String getGaid(Context ctx) { return SystemInfoUtils.getAdvertisingId(); }
    public static String getOaid(Context ctx) { return SystemInfoUtils.getOaid(); }
    public static String getG2(Context ctx) { return SystemInfoUtils.getAdvertisingId(); }
    public static String getAdi(Context ctx) { return getAppEnabledState() + ""; }
    public static String getAdiExtra(Context ctx) { return getExtraCode() + ""; }
    public static String getAmi() { return getMemoryInfo(); }
    public static String getAndroidId() { return SystemInfoUtils.getAndroidId(); }
    public static String getImei(Context ctx) { return SystemInfoUtils.getImei(); }
    public static String getMeid(Context ctx) { return ""; }
    public static String getDeviceIp(Context ctx) { return ""; }
    public static String getAvailableMemory(Context ctx) { return String.valueOf(Runtime.getRuntime().freeMemory()); }
    public static String getTotalMemory(Context ctx) { return String.valueOf(Runtime.getRuntime().maxMemory()); }
    public static String getMemory(Context ctx) { return getMemoryInfo(); }
    public static String getAvailableStorage(Context ctx) { return String.valueOf(android.os.Environment.getDataDirectory().getFreeSpace()); }
    public static String getTotalStorage() { return String.valueOf(android.os.Environment.getDataDirectory().getTotalSpace()); }
    public static String getCpuArchitecture() { return getCpuAbi(); }
    public static String getCpuName() { return Build.HARDWARE; }
    public static String getHardware() { return Build.HARDWARE; }
    public static String getRamCpu(Context ctx) { return getMemoryInfo() + "," + getCpuInfo(); }
    public static String getDeviceModel() { return Build.MODEL; }
    public static String getModel(Context ctx) { return Build.MODEL; }
    public static String getBrand(Context ctx) { return Build.BRAND; }
    public static String getDeviceInfo(Context ctx) { return getDeviceInfo(); }
    public static String getDeviceInfo() { return Build.BRAND + " " + Build.MODEL; }
    public static String getDeviceCategory(Context ctx) { return String.valueOf(getDeviceType()); }
    /** 1 when the screen is on, 0 when off. */
    public static int getDeviceState(Context ctx) {
        android.os.PowerManager pm = ctx == null ? null : (android.os.PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive() ? 1 : 0;
    }
    public static int getDeviceStatus(Context ctx) { return getDeviceState(ctx); }
    public static String getState(Context ctx) { return String.valueOf(getDeviceState(ctx)); }
    public static String getDisplayState(Context ctx) { return String.valueOf(getDeviceState(ctx)); }
    public static float getDensity(Context ctx) { return ctx == null ? 0f : ctx.getResources().getDisplayMetrics().density; }
    public static String getDensityInfo(Context ctx, float density) { return String.valueOf(density); }
    public static String getScreenDensity(Context ctx) { return ctx == null ? "" : String.valueOf(ctx.getResources().getDisplayMetrics().densityDpi); }
    public static String getScreenSize(Context ctx) { return getScreenWidth(ctx) + "x" + getScreenHeight(ctx); }
    public static String getScreenInfo(Context ctx) { return getScreenSize(ctx); }
    public static String getHeight() { return String.valueOf(getScreenHeight()); }
    /** 1 portrait, 2 landscape (0 without a context). */
    public static int getOrientation(Context ctx) { return ctx == null ? 0 : ctx.getResources().getConfiguration().orientation; }
    public static String getOrientationInfo(Context ctx) { return String.valueOf(getOrientation(ctx)); }
    /** The UI mode type (0 when unknown). */
    public static int getUiMode() {
        Context ctx = SdkController.getInstance().getContext();
        return ctx == null ? 0 : ctx.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_TYPE_MASK;
    }
    public static String getLanguage() { return Locale.getDefault().getLanguage(); }
    public static String getLanguage(Context ctx) { return getLanguage(); }
    public static String getLanguageInfo(Context ctx) { return getLocaleString(); }
    public static String getLocaleInfo(Context ctx) { return getLocaleString(); }
    public static String getSystemLanguage() { return getLocaleString(); }
    public static String getTimeZone() { return java.util.TimeZone.getDefault().getID(); }
    public static String getOsName() { return "android"; }
    public static int getOsType(Context ctx) { return getPlatform(); }
    public static String getSystemVersionInfo(Context ctx) { return getRomVersion(); }
    public static String getUserType() { return ""; }
    public static String getUserAgent(Context ctx) { return getDefaultUserAgent(ctx); }
    public static String getUserAgentSuffix(Context ctx) { return getDefaultUserAgent(ctx); }
    public static String getVersionName(Context ctx) { return getAppVersionName(ctx); }
    public static String getVersionCode(Context ctx) {
        try {
            return String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }
    public static String getTs(Context ctx) { return String.valueOf(System.currentTimeMillis()); }
    public static String getReat(Context ctx) { return String.valueOf(getUptime(ctx)); }
    public static String getSim() { return getMcc(SdkController.getInstance().getContext()) + getMnc(SdkController.getInstance().getContext()); }
    public static String getMno() { return getNetworkOperatorName(SdkController.getInstance().getContext()); }
    public static String getMnc() { return getMnc(SdkController.getInstance().getContext()); }
    public static String getMccOf(Context ctx) { return getMcc(ctx); }
    public static String getMncOf(Context ctx) { return getMnc(ctx); }
    public static String getConnectionType() { return String.valueOf(getNetworkType()); }
    public static String getNetwork(Context ctx) { return String.valueOf(getNetworkType(ctx)); }
    public static int getNetworkCode(Context ctx) { return getNetworkType(ctx); }
    public static int getNetworkTypeCode(Context ctx) { return getNetworkType(ctx); }
    public static String getNetworkTypeDetail(Context ctx, int type) { return getNetworkTypeName(ctx, type); }
    public static String getNetworkName(Context ctx) { return getNetworkTypeName(ctx, getNetworkType(ctx)); }
    public static String getNetworkName(Context ctx, int type) { return getNetworkTypeName(ctx, type); }
    public static String getDeviceModel(Context ctx) { return Build.MODEL; }
    public static String getConnectionType(Context ctx) { return String.valueOf(getNetworkType(ctx)); }
    /** The name of the network's subtype for a connection type (as getConnectionType gives it). */
    public static String getConnectionSubtype(Context ctx, String connectionType) {
        try {
            return getNetworkTypeName(ctx, Integer.parseInt(connectionType));
        } catch (NumberFormatException e) {
            return "";
        }
    }
    public static String getBuildId() { return Build.ID; }

    // The device facts the video requests (VideoRequestParams) and reports send.
    public static String getContextLabel(Context ctx) { return getDeviceModel(ctx); }
    public static int getCompositeStart(Context ctx) { return getScreenWidth(ctx); }
    public static int getCompositeEnd(Context ctx) { return getScreenHeight(ctx); }
    public static int getContextNumber(Context ctx) { return getOrientation(ctx); }
    public static String getSystemLabel() { return getManufacturer(); }
    public static String getSystemDetail() { return getBrand(); }
    public static String getContextDetail(Context ctx) { return getLanguage(ctx); }
    public static String getContextTag(Context ctx) { return getPackageName(ctx); }
    public static int getContextCode(Context ctx) { return getNetworkType(ctx); }
    public static String describeCode(Context ctx, int code) { return getNetworkTypeName(ctx, code); }
    public static String getContextName(Context ctx) { return getAppVersionName(ctx); }
    public static String getSystemName() { return getTimeZone(); }
    public static String getSystemTag() { return getBuildId(); }
    public static String getPairFirst(Context ctx) { return getMcc(ctx); }
    public static String getPairSecond(Context ctx) { return getMnc(ctx); }
    /** The current time in milliseconds. */
    public static long getTimestamp() { return System.currentTimeMillis(); }
    /** Model, connection type and its subtype, comma-separated. */
    public static String readDeviceInfo(Context ctx) {
        String connection = getConnectionType(ctx);
        return getDeviceModel(ctx) + "," + connection + "," + getConnectionSubtype(ctx, connection);
    }
}
