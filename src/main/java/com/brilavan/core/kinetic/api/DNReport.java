package com.brilavan.core.kinetic.api;

import com.brilavan.core.common.utils.DNTimeUtils;

/** When this run of the app started (the SDK's clock, ms). */
public class DNReport {
    private static long sStartTime;

    static void markStart() {
        sStartTime = DNTimeUtils.getInstance().getDate().getTime();
    }

    public static long getStartTime() { return sStartTime; }
}
