// Stand-in for the app's native core bridge (its native library isn't here): it takes the calls,
// keeps nothing it would send to the vendor server, and answers with empty values.
package com.brilavan.core.kinetic.jni;

public class CoreNative {
    public interface GameConfigResponseCallback {
        void onResponse(String msg, int code);
    }

    public interface ResponseUserDataCallBack {
        void onResponse(String res, int code, String msg);
    }

    public static void setLogFlag(int flag) {
    }

    public static void setGameName(String gameName) {
    }

    public static String nativeGetXYXCfg() {
        return "";
    }

    public static void isForce(boolean force) {
    }

    public static void hideUpdateWin() {
    }

    public static String getUpdateInfo() {
        return "";
    }

    public static void exposure(String taskIds, String taskType) {
    }

    public static void nativeSetActive(int active) {
    }
}
