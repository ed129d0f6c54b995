// Stand-in for the app's native net-cash bridge (its native library isn't here): it takes the
// calls and sends nothing to the vendor server.
package com.brilavan.core.kinetic.jni;

public class NetCashNative {
    public static void nativeNetCashAliWithDraw(String packetId, String score, String account, float amount,
                                                String userName, String venue, String sign) {
    }

    public static void nativeNetCashAwardCoins(int itemId) {
    }

    public static void nativeNetCashBindAL(String account) {
    }

    public static void nativeNetCashBindWX(String code, String state, String accessToken, String wxId) {
    }

    public static void nativeNetCashCustomWithDraw(String a, float b) {
    }

    public static void nativeNetCashEnterWallet() {
    }

    public static void nativeNetCashGetCoins() {
    }

    public static void nativeNetCashGetNewWithDraw(String action, String sign, float threshold) {
    }

    public static void nativeNetCashGetPiggly() {
    }

    public static void nativeNetCashGetPigglyInfo() {
    }

    public static void nativeNetCashGetRecordRequire(String param) {
    }

    public static void nativeNetCashGetRequireWithDraw(String action, String sign, float value) {
    }

    public static void nativeNetCashGetUserInfo(String a, String b) {
    }

    public static void nativeNetCashGetWithDrawConfig() {
    }

    public static void nativeNetCashLimitWithdraw(String a, int b, float c) {
    }

    public static void nativeNetCashLogin() {
    }

    public static void nativeNetCashQuickAward(int a, String b, int c) {
    }

    public static void nativeNetCashWXLogin(String a, String b, String c, String d) {
    }

    public static void nativeNetCashWithDrawCoins(String a, int b, float c) {
    }

    public static void nativeNetCashWithdraw(String packetId, int money, float taskId) {
    }
}
