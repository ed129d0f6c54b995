package com.brilavan.core.kinetic.jni;

/**
 * Requests of the red-packet cash service. They went through the native library to the vendor's server;
 * neither is here, so each is logged and answers nothing.
 */
public class CashNative {
    public static void nativeCashMoney(int a, String b, String c, float d, int e) { CoreNative.unavailable("CashNative.nativeCashMoney"); }
    public static void nativeGetCashCfg() { CoreNative.unavailable("CashNative.nativeGetCashCfg"); }
    public static void nativeReportBalance(int a, int b) { CoreNative.unavailable("CashNative.nativeReportBalance"); }
    public static void nativeSetDomainType(int a) { CoreNative.unavailable("CashNative.nativeSetDomainType"); }
}
