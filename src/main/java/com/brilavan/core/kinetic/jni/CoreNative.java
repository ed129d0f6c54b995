package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;

/**
 * The core's bridge to its native library and the vendor's server. Neither is here: requests that
 * need them are logged and answer nothing; the values the Java side keeps (log flag, game name,
 * update info, cross-promotion config, active flag) are held here.
 */
public class CoreNative {
    public interface GameConfigResponseCallback {
        void onResponse(String msg, int code);
    }

    public interface ResponseUserDataCallBack {
        void onResponse(String res, int code, String msg);
    }

    /** Replies of the cash, net-cash, invite, red-packet and PvP services. */
    public interface CashResponseCallback { void onResponse(String res, int code, String msg); }
    public interface NetCashResponseCallback { void onResponse(String res, int code, String msg); }
    public interface InviteResponseCallback { void onResponse(String res, int code, String msg); }
    public interface HbResponseCallBack { void onResponse(String res, int code, String msg); }
    public interface PvpResponseCallback { void onResponse(String res, int code, String msg); }

    /** The update check's result: the update info JSON ("" when there is none). */
    public interface UpdateCallBack { void onResult(String updateInfo); }

    private static int sLogFlag;
    private static String sGameName = "";
    private static boolean sForce;
    private static boolean sUpdateWinHidden;

    static void unavailable(String what) {
        LogUtil.i("CoreNative", what + ": no native library / server here");
    }

    public static void setLogFlag(int flag) { sLogFlag = flag; }
    public static int getLogFlag() { return sLogFlag; }
    public static void setGameName(String name) { sGameName = name; }
    public static String getGameName() { return sGameName; }
    public static void isForce(boolean force) { sForce = force; }
    public static boolean getForce() { return sForce; }
    public static void hideUpdateWin() { sUpdateWinHidden = true; }
    public static boolean isUpdateWinHidden() { return sUpdateWinHidden; }

    /** The last update info the server gave (JSON), kept in MMKV; "" when none. */
    public static String getUpdateInfo() { return MMKVUtils.getString("core_update_info", ""); }
    public static void setUpdateInfo(String json) { MMKVUtils.putString("core_update_info", json); }

    /** The cross-promotion (xyx) config JSON kept from the server; "" when none. */
    public static String nativeGetXYXCfg() { return MMKVUtils.getString("core_xyx_cfg", ""); }

    public static void exposure(String taskIds, String taskType) { unavailable("exposure " + taskIds + " " + taskType); }

    /** Marks the app active (1) for the day's reports. */
    public static void nativeSetActive(int active) { MMKVUtils.putInt("core_active", active); }
}
