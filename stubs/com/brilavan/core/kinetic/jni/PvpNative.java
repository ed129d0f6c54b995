// Stand-in for the app's native PvP bridge (its native library isn't here): it takes the calls and
// sends nothing to the vendor server.
package com.brilavan.core.kinetic.jni;

public class PvpNative {
    public static void nativePvpAdReport(int type) {
    }

    public static void nativePvpBindWX(String a, String b, String c) {
    }

    public static void nativePvpGameStart(String param) {
    }

    public static void nativePvpLogin(String a, String b, String c) {
    }

    public static void nativePvpReceiveAward(String param) {
    }

    public static void nativePvpTicketReport(int a, int b) {
    }

    public static void nativePvpWithDraw(String param) {
    }

    public static void nativePvpWithDrawList(int page, int pageSize) {
    }
}
