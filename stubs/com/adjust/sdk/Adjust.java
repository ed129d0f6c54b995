/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

import android.content.Context;

public class Adjust {
    public static void initSdk(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }

    public static void processDeeplink(AdjustDeeplink deeplink, Context context) {
    }

    /** No adid is ever read, so the listener is not called. */
    public static void getAdid(OnAdidReadListener listener) {
    }
}
