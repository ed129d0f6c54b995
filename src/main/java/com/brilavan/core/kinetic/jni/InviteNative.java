/*
 * Invite-service requests whose only action is to call CoreNative.unavailable with the class and
 * method name, which logs one info line under the tag "CoreNative". None uses its arguments or
 * invokes a response callback, so callers get no reply.
 */
package com.brilavan.core.kinetic.jni;

/**
 * Requests of the invite service. They went through the native library to the vendor's server;
 * neither is here, so each is logged and answers nothing.
 */
public class InviteNative {
    /**
     * The int argument is ignored; only the method name is logged.
     */
    public static void nativeADReport(int a) { CoreNative.unavailable("InviteNative.nativeADReport"); }
    public static void nativeGetDevoteList(int page, int pageSize) { CoreNative.unavailable("InviteNative.nativeGetDevoteList"); }
    public static void nativeGetDrawList(int page, int pageSize) { CoreNative.unavailable("InviteNative.nativeGetDrawList"); }
    public static void nativeGetInviteInfo() { CoreNative.unavailable("InviteNative.nativeGetInviteInfo"); }
    public static void nativeGetRankInfo() { CoreNative.unavailable("InviteNative.nativeGetRankInfo"); }
    /**
     * The four binding strings are not logged or kept.
     */
    public static void nativeInviteBindWX(String a, String b, String c, String d) { CoreNative.unavailable("InviteNative.nativeInviteBindWX"); }
    public static void nativeInviteLogin() { CoreNative.unavailable("InviteNative.nativeInviteLogin"); }
    public static void nativeInviteShare() { CoreNative.unavailable("InviteNative.nativeInviteShare"); }
    public static void nativeInviteVisit() { CoreNative.unavailable("InviteNative.nativeInviteVisit"); }
    /**
     * Channel and amount are ignored; no withdrawal is recorded or reported back.
     */
    public static void nativeInviteWithDraw(int channel, float amount) { CoreNative.unavailable("InviteNative.nativeInviteWithDraw"); }
    public static void nativePassReport(int a) { CoreNative.unavailable("InviteNative.nativePassReport"); }
}
