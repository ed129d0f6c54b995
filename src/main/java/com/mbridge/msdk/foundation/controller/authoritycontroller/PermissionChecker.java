/*
 * Two static switches, both true until set; isPersonalizedAdsAllowed reports only the granted
 * switch, whatever enabled holds.
 */
package com.mbridge.msdk.foundation.controller.authoritycontroller;

/** Whether the privacy switch is on and personalised use is granted. */
public final class PermissionChecker {
    /**
     * These are volatile so that a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean granted = true;

    private PermissionChecker() {
    }

    public static boolean isEnabled() { return enabled; }
    public static void setEnabled(boolean v) { enabled = v; }
    public static boolean isGranted() { return granted; }
    public static void setGranted(boolean v) { granted = v; }
    public static boolean isPersonalizedAdsAllowed() { return granted; }
}
