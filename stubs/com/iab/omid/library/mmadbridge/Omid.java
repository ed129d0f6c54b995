// Stand-in for the OMID SDK (the ad SDK's own build, com.iab.omid.library.mmadbridge): takes the calls and reports nothing.
package com.iab.omid.library.mmadbridge;

import android.content.Context;

public final class Omid {
    private static volatile boolean active;

    private Omid() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void activate(Context context) {
        if (context == null) throw new IllegalArgumentException("Application Context cannot be null");
        active = true;
    }

    public static String getVersion() {
        return "0";
    }
}
