package com.brilavan.core.kinetic.jni;

import com.brilavan.ad.common.ADManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad strategy of the SDK. Without a strategy config (it came from the native library and its
 * server, which are not here) no position is left to a strategy (the app opens each ad itself), a
 * position is ready when the ad manager has a loaded ad for it, none has a cache, and auto positions
 * are tracked as opened/closed.
 */
public class ADNative {
    public interface ADConfigCallback {
        void onLoaded();

        void onResult(int code);
    }

    private static ADConfigCallback sConfigCallback;
    private static boolean sAutoCheck;
    private static final Set<String> sOpenPositions = new HashSet<>();

    public static void setConfigCallback(ADConfigCallback callback) { sConfigCallback = callback; }

    /** Tells the registered callback that the ad config is there (CoreManager.updateADCfg). */
    public static void notifyConfigLoaded(boolean ok) {
        if (sConfigCallback == null) return;
        if (ok) sConfigCallback.onLoaded();
        sConfigCallback.onResult(ok ? 0 : 1);
    }

    public static void setAutoCheckFlag(boolean flag) { sAutoCheck = flag; }
    public static boolean getAutoCheckFlag() { return sAutoCheck; }

    public static boolean isADStrategyOpened(String name) { return false; }
    public static boolean isAdBeOpenInLevel(String name, int level) { return true; }
    public static boolean isAdTypeExist(String type) { return true; }
    public static boolean isADReady(String type) { return ADManager.getInstance().isADReady(type); }
    public static int getVideoLimitOpenNum() { return -1; }
    public static String getADCache(String name, int a, int b, int c, int d, int e) { return null; }
    public static String nativegetPositionType(String name) { return ""; }
    public static String getAdPositionParam(String name, String key) { return ""; }

    public static synchronized boolean isAdOpen(String name) { return sOpenPositions.contains(name); }
    public static synchronized void openAutoPos(String name) { sOpenPositions.add(name); }
    public static synchronized void closeAutoPos(String name) { sOpenPositions.remove(name); }
}
