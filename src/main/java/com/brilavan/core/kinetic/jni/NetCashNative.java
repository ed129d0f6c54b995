/*
 * Net cash wallet requests in which every method only passes its class and method name to
 * CoreNative.unavailable, which logs one info line under the tag "CoreNative" and returns. None
 * reads its arguments, stores anything, or calls a NetCashResponseCallback, so a caller waiting
 * for a wallet reply never gets one. Unlike CoreNative.exposure, which puts its arguments into the
 * log text, these log only the method name.
 */
package com.brilavan.core.kinetic.jni;

/**
 * Requests of the net cash wallet service. They went through the native library to the vendor's server;
 * neither is here, so each is logged and answers nothing.
 */
public class NetCashNative {
    /**
     * The seven strings and the float amount are dropped; only the method name reaches the log.
     */
    public static void nativeNetCashAliWithDraw(String a, String b, String c, float d, String e, String f, String g) { CoreNative.unavailable("NetCashNative.nativeNetCashAliWithDraw"); }
    /**
     * The coin count is ignored.
     */
    public static void nativeNetCashAwardCoins(int a) { CoreNative.unavailable("NetCashNative.nativeNetCashAwardCoins"); }
    public static void nativeNetCashBindAL(String a) { CoreNative.unavailable("NetCashNative.nativeNetCashBindAL"); }
    /**
     * The four binding strings are not logged or kept.
     */
    public static void nativeNetCashBindWX(String a, String b, String c, String d) { CoreNative.unavailable("NetCashNative.nativeNetCashBindWX"); }
    public static void nativeNetCashCustomWithDraw(String a, float b) { CoreNative.unavailable("NetCashNative.nativeNetCashCustomWithDraw"); }
    /**
     * Logs the call and returns with no wallet data.
     */
    public static void nativeNetCashEnterWallet() { CoreNative.unavailable("NetCashNative.nativeNetCashEnterWallet"); }
    public static void nativeNetCashGetCoins() { CoreNative.unavailable("NetCashNative.nativeNetCashGetCoins"); }
    public static void nativeNetCashGetNewWithDraw(String a, String b, float c) { CoreNative.unavailable("NetCashNative.nativeNetCashGetNewWithDraw"); }
    public static void nativeNetCashGetPiggly() { CoreNative.unavailable("NetCashNative.nativeNetCashGetPiggly"); }
    public static void nativeNetCashGetPigglyInfo() { CoreNative.unavailable("NetCashNative.nativeNetCashGetPigglyInfo"); }
    public static void nativeNetCashGetRecordRequire(String a) { CoreNative.unavailable("NetCashNative.nativeNetCashGetRecordRequire"); }
    public static void nativeNetCashGetRequireWithDraw(String a, String b, float c) { CoreNative.unavailable("NetCashNative.nativeNetCashGetRequireWithDraw"); }
    /**
     * Both user-info strings are dropped and no user info comes back.
     */
    public static void nativeNetCashGetUserInfo(String a, String b) { CoreNative.unavailable("NetCashNative.nativeNetCashGetUserInfo"); }
    public static void nativeNetCashGetWithDrawConfig() { CoreNative.unavailable("NetCashNative.nativeNetCashGetWithDrawConfig"); }
    public static void nativeNetCashLimitWithdraw(String a, int b, float c) { CoreNative.unavailable("NetCashNative.nativeNetCashLimitWithdraw"); }
    public static void nativeNetCashLogin() { CoreNative.unavailable("NetCashNative.nativeNetCashLogin"); }
    /**
     * None of the three award arguments is used.
     */
    public static void nativeNetCashQuickAward(int a, String b, int c) { CoreNative.unavailable("NetCashNative.nativeNetCashQuickAward"); }
    /**
     * The four login strings are neither logged nor stored.
     */
    public static void nativeNetCashWXLogin(String a, String b, String c, String d) { CoreNative.unavailable("NetCashNative.nativeNetCashWXLogin"); }
    public static void nativeNetCashWithDrawCoins(String a, int b, float c) { CoreNative.unavailable("NetCashNative.nativeNetCashWithDrawCoins"); }
    /**
     * The id, type and amount are ignored; no withdrawal result is produced.
     */
    public static void nativeNetCashWithdraw(String a, int b, float c) { CoreNative.unavailable("NetCashNative.nativeNetCashWithdraw"); }
}
