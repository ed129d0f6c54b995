// Stand-in for the app's native ad-strategy bridge (its native library isn't here): it keeps the
// callback it is given and answers every query as "no strategy, no cache, nothing open".
package com.brilavan.core.kinetic.jni;

public class ADNative {
    public interface ADConfigCallback {
        void onLoaded();

        void onResult(int result);
    }

    private static ADConfigCallback configCallback;

    public static void setConfigCallback(ADConfigCallback callback) {
        configCallback = callback;
    }

    public static void setAutoCheckFlag(boolean flag) {
    }

    public static boolean isADStrategyOpened(String adName) {
        return false;
    }

    public static boolean isAdOpen(String adName) {
        return false;
    }

    public static boolean isADReady(String adName) {
        return false;
    }

    public static boolean isAdTypeExist(String adType) {
        return false;
    }

    public static boolean isAdBeOpenInLevel(String adName, int level) {
        return false;
    }

    public static String getADCache(String adName, int a, int b, int c, int d, int e) {
        return null;
    }

    public static String nativegetPositionType(String adName) {
        return "";
    }

    public static int getVideoLimitOpenNum() {
        return 0;
    }

    public static String getAdPositionParam(String adName, String key) {
        return "";
    }

    public static void openAutoPos(String position) {
    }

    public static void closeAutoPos(String position) {
    }
}
