// Stand-in for the app's native invite bridge (its native library isn't here): it takes the calls
// and sends nothing to the vendor server.
package com.brilavan.core.kinetic.jni;

public class InviteNative {
    public static void nativeGetDevoteList(int page, int pageSize) {
    }

    public static void nativeGetDrawList(int page, int pageSize) {
    }

    public static void nativeGetInviteInfo() {
    }

    public static void nativeADReport(int type) {
    }

    public static void nativeInviteBindWX(String a, String b, String c, String d) {
    }

    public static void nativeGetRankInfo() {
    }

    public static void nativeInviteLogin() {
    }

    public static void nativePassReport(int type) {
    }

    public static void nativeInviteShare() {
    }

    public static void nativeInviteVisit() {
    }

    public static void nativeInviteWithDraw(int channel, float amount) {
    }
}
