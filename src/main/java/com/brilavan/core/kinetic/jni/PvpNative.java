package com.brilavan.core.kinetic.jni;

/**
 * Requests of the PvP service. They went through the native library to the vendor's server;
 * neither is here, so each is logged and answers nothing.
 */
public class PvpNative {
    public static void nativePvpAdReport(int a) { CoreNative.unavailable("PvpNative.nativePvpAdReport"); }
    public static void nativePvpBindWX(String a, String b, String c) { CoreNative.unavailable("PvpNative.nativePvpBindWX"); }
    public static void nativePvpGameStart(String a) { CoreNative.unavailable("PvpNative.nativePvpGameStart"); }
    public static void nativePvpLogin(String a, String b, String c) { CoreNative.unavailable("PvpNative.nativePvpLogin"); }
    public static void nativePvpReceiveAward(String a) { CoreNative.unavailable("PvpNative.nativePvpReceiveAward"); }
    public static void nativePvpTicketReport(int a, int b) { CoreNative.unavailable("PvpNative.nativePvpTicketReport"); }
    public static void nativePvpWithDraw(String a) { CoreNative.unavailable("PvpNative.nativePvpWithDraw"); }
    public static void nativePvpWithDrawList(int page, int pageSize) { CoreNative.unavailable("PvpNative.nativePvpWithDrawList"); }
}
