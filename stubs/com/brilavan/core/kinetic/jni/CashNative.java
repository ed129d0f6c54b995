// Stand-in for the app's native red-packet cash bridge (its native library isn't here): it takes
// the calls and sends nothing to the vendor server.
package com.brilavan.core.kinetic.jni;

public class CashNative {
    public static void nativeCashMoney(int packetId, String code, String name, float amount, int taskId) {
    }

    public static void nativeGetCashCfg() {
    }

    public static void nativeReportBalance(int balance, int type) {
    }

    public static void nativeSetDomainType(int type) {
    }
}
