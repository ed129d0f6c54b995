/*
 * Collects device, app, network and battery values for the SDK's requests, plus persisted debug
 * overrides. Every accessor reads fresh on each call. Most read through ctx(), which returns
 * CoreManager's current context, so they need that context to be set first. Values the SDK stores
 * itself (ids, channels, overrides) live in MMKV under fixed keys and default to "" or 0 when
 * absent. The store and web jumps share start(), which prefers a context handed in through
 * setContext.
 */
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brilavan.core.common.utils.AppInfoUtil;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.HostUtils;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.common.utils.StringConfig;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.api.DNSDK;

import java.util.Locale;
import java.util.UUID;

/** Device and app parameters the SDK sends with its requests, and the debug-screen test overrides (MMKV). */
public class Utils {
    /**
     * Context used only by start() for launching the store or web page; once set it is kept until
     * replaced, and when it is null ctx() is used instead.
     */
    private static Context sJumpContext;

    /**
     * Looked up on every call rather than cached; if CoreManager has no context yet, the accessors
     * below that catch nothing fail with a NullPointerException.
     */
    private static Context ctx() {
        return CoreManager.getInstance().getContext();
    }

    public static void setContext(Context context) {
        sJumpContext = context;
    }

    /**
     * Reads the secure ANDROID_ID through DNSDK's application rather than ctx(); a null answer
     * becomes "" so callers never get null.
     */
    public static String get_deviceid() {
        String id = Settings.Secure.getString(DNSDK.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // --- app ---
    public static String get_appid() { return AppInfoUtil.get_appid(ctx()); }
    /**
     * A null key from AppInfoUtil is turned into "".
     */
    public static String get_appkey() { String k = AppInfoUtil.get_appkey(ctx()); return k == null ? "" : k; }
    public static String get_prjid() { return AppInfoUtil.get_prjid(ctx()); }
    public static String get_package_name() { return ctx().getPackageName(); }
    /**
     * loadLabel returns a CharSequence, so String.valueOf turns it into plain text.
     */
    public static String get_appname() { return String.valueOf(ctx().getApplicationInfo().loadLabel(ctx().getPackageManager())); }

    /**
     * Any lookup failure returns an empty PackageInfo, so the version getters get null and 0
     * instead of throwing.
     */
    private static PackageInfo pkg() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (Exception e) {
            return new PackageInfo();
        }
    }

    /**
     * A null versionName (no package info) gives "".
     */
    public static String get_app_ver() { String v = pkg().versionName; return v == null ? "" : v; }
    public static int get_app_code() { return pkg().versionCode; }

    /** The distribution channel (manifest meta-data "CHANNEL"); "google" when unset. */
    public static String getChannel() {
        // For example, with no CHANNEL meta-data the value is "" and the method returns "google".
        String c = CommonUtils.getMetaData(ctx(), "CHANNEL");
        return c.isEmpty() ? "google" : c;
    }

    /**
     * Unlike getChannel there is no fallback, so whatever getMetaData returns is passed through.
     */
    public static String getSubChannel() { return CommonUtils.getMetaData(ctx(), "SUB_CHANNEL"); }
    /**
     * These keys are read from MMKV with "" when nothing has been stored under them.
     */
    public static String getBuyChannel() { return MMKVUtils.getString("core_buy_channel", ""); }
    public static String getBuyChannel2() { return MMKVUtils.getString("core_buy_channel_id", ""); }
    public static String getGroupId() { return MMKVUtils.getString(StringConfig.dn_group_id, ""); }
    public static String getPlanId() { return MMKVUtils.getString(StringConfig.dn_plan_id, ""); }
    public static String getAdvertisementsId() { return MMKVUtils.getString(StringConfig.dn_advertisement_id, ""); }

    /** The API address for hostName/func (HostUtils; the overseas host for Google builds). */
    public static String getHostUrl(String hostName, String func) {
        // The isGoogle flag selects which host set HostUtils uses for the same hostName and func.
        return HostUtils.getHostUrl(ctx(), CoreManager.getInstance().isGoogle(), hostName, func);
    }

    /** No shadow (plugin) runtime carries this app. */
    public static boolean checkHasShadowUtil() { return false; }

    // --- device ---
    public static String get_androidid() { return get_deviceid(); }
    /**
     * Manufacturer brand string from Build, e.g. as reported by the device firmware.
     */
    public static String get_brand() { return Build.BRAND; }
    /**
     * The IMEI, fixed IMEI, IMSI and MAC getters always return "" and read nothing.
     */
    public static String get_imei() { return ""; }
    public static String get_fixImei() { return ""; }
    public static String get_imsi() { return ""; }
    public static String get_mac() { return ""; }
    /**
     * The OAID and advertising id are read from MMKV, so they are "" until something stores them.
     */
    public static String get_oaid() { return MMKVUtils.getString("core_oaid", ""); }
    public static String getAdvertisingId() { return MMKVUtils.getString("core_gaid", ""); }
    /**
     * The context argument is ignored; same result as the no-argument form.
     */
    public static String getAdvertisingId(Context context) { return getAdvertisingId(); }
    /**
     * The current process id as a decimal string.
     */
    public static String get_pid() { return String.valueOf(android.os.Process.myPid()); }

    /** An id made once for this install; one caller at a time, so that threads at the start share one id. */
    public static synchronized String get_uuid() {
        // First call finds "", makes a random UUID and stores it; later calls, even after
        // restarts, return the stored id. Example: thread A stores an id while thread B waits on
        // the lock, then B reads A's id instead of making its own.
        String id = MMKVUtils.getString("core_uuid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            MMKVUtils.putString("core_uuid", id);
        }
        return id;
    }

    /**
     * lsn, c_lsn and dnid are all the same install id.
     */
    public static String get_lsn() { return get_uuid(); }
    public static String get_c_lsn() { return get_uuid(); }
    public static String get_dnid() { return get_uuid(); }

    /**
     * Taken from the default Locale at call time, e.g. "US" and "en"; they change when the default
     * locale changes.
     */
    public static String getCountry() { return Locale.getDefault().getCountry(); }
    public static String getLanguage() { return Locale.getDefault().getLanguage(); }

    /** 0 no network, 1 mobile, 2 Wi-Fi. */
    public static int get_net_state() {
        // Example: active Wi-Fi gives 2; cellular or any other transport gives 1; no active
        // network gives null capabilities and 0.
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc == null) return 0;
            return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 2 : 1;
        } catch (Exception e) {
            // Failures such as a missing network-state permission also report 0.
            return 0;
        }
    }

    public static String getWifiSSID() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The system returns the SSID in double quotes, e.g. "\"Home\"", and every quote
            // character is stripped to give Home.
            String ssid = wm.getConnectionInfo().getSSID();
            return ssid == null ? "" : ssid.replace("\"", "");
        } catch (Exception e) {
            // Any failure, including no Wi-Fi service, gives "".
            return "";
        }
    }

    /** The SIM operator: 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom. */
    public static int getMoblieOperatorType() {
        try {
            // Matches the SIM operator string by prefix; the first matching group wins.
            String op = ((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (op == null) return 0;
            if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) return 1;
            if (op.startsWith("46001") || op.startsWith("46006")) return 2;
            if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) return 3;
        } catch (Exception ignored) {
        }
        // Reached for any unmatched prefix, a null operator, or a caught exception.
        return 0;
    }

    private static Intent battery() {
        // Registering a null receiver only returns the sticky battery broadcast, so nothing stays
        // registered; a null result is handled by the callers.
        return ctx().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getCurBatteryLev() {
        Intent b = battery();
        // Returns the raw EXTRA_LEVEL, not divided by EXTRA_SCALE; no broadcast gives 0.
        return b == null ? 0 : b.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    /** 1 charging or full, 0 not. */
    public static int getChargeStatus() {
        Intent b = battery();
        // No broadcast yields status 0, which counts as not charging.
        int s = b == null ? 0 : b.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        return s == BatteryManager.BATTERY_STATUS_CHARGING || s == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0;
    }

    public static int getMusicVolume() {
        // Current volume index of the music stream; nothing here catches failures.
        return ((AudioManager) ctx().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** 1 on HarmonyOS, else 0. */
    public static int getIsHarmonyOs() {
        try {
            // Looked up by reflection; when the class or method is absent the Throwable is caught
            // and 0 is returned.
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(c.getMethod("getOsBrand").invoke(null))) ? 1 : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Milliseconds since boot, counting deep sleep, so it is not affected by wall-clock changes.
     */
    public static long getElapsedRealtime() { return SystemClock.elapsedRealtime(); }

    // --- store and web ---
    private static boolean start(Intent intent) {
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag is added
        // only then.
        Context c = sJumpContext != null ? sJumpContext : ctx();
        if (!(c instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, such as no app handling the intent, is reported as false instead of
            // throwing.
            return false;
        }
    }

    public static boolean jumpToAppStore(String packageName) {
        // Opens the store page for the given package through a market: URI.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static boolean jumpToWeb(String url) {
        // A null or empty url returns false without trying to start anything.
        if (url == null || url.isEmpty()) return false;
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // --- debug-screen overrides (DBDebugActivity) ---
    public static int getDB() { return MMKVUtils.getInt("debug_db", 0); }
    /**
     * Debug overrides persist immediately under debug_* keys and read back as 0 or "" when never
     * set.
     */
    public static void setDB(int v) { MMKVUtils.putInt("debug_db", v); }
    public static String get_test_city() { return MMKVUtils.getString("debug_city", ""); }
    public static void setTestCity(String v) { MMKVUtils.putString("debug_city", v); }
    public static String get_test_province() { return MMKVUtils.getString("debug_province", ""); }
    public static void setTestProvince(String v) { MMKVUtils.putString("debug_province", v); }
    public static String getUC() { return MMKVUtils.getString("debug_uc", ""); }
    public static void setUC(String v) { MMKVUtils.putString("debug_uc", v); }
    public static String getUSBDB() { return MMKVUtils.getString("debug_usbdb", ""); }
    public static void setUSBDB(String v) { MMKVUtils.putString("debug_usbdb", v); }
    public static String getMK() { return MMKVUtils.getString("debug_mk", ""); }
    public static void setMK(String v) { MMKVUtils.putString("debug_mk", v); }
    public static String getvp() { return MMKVUtils.getString("debug_vp", ""); }
    public static void setVP(String v) { MMKVUtils.putString("debug_vp", v); }
    public static String getDEV() { return MMKVUtils.getString("debug_dev", ""); }
    public static void setDEV(String v) { MMKVUtils.putString("debug_dev", v); }
    public static String getAT() { return MMKVUtils.getString("debug_at", ""); }
    public static void setAT(String v) { MMKVUtils.putString("debug_at", v); }
    /** The buy id / action: the debug override when set, else the normal one. */
    public static String getBuyID() { String v = MMKVUtils.getString("debug_buyid", ""); return v.isEmpty() ? getNormalBuyID() : v; }
    public static void setBuyID(String v) { MMKVUtils.putString("debug_buyid", v); }
    /**
     * Same fallback as getBuyID, using debug_buyact over core_buy_act.
     */
    public static String getBuyAct() { String v = MMKVUtils.getString("debug_buyact", ""); return v.isEmpty() ? getNormalBuyAct() : v; }
    public static void setBuyAct(String v) { MMKVUtils.putString("debug_buyact", v); }
    public static String getNormalBuyID() { return MMKVUtils.getString("core_buy_id", ""); }
    public static String getNormalBuyAct() { return MMKVUtils.getString("core_buy_act", ""); }
}
