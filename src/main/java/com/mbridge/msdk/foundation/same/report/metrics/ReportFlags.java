/*
 * Constants for metrics reports: render result 1 for success and 2 for failure, and switch flags 1
 * for on and 0 for off.
 */
package com.mbridge.msdk.foundation.same.report.metrics;

/** Flag values of the metrics reports. */
public final class ReportFlags {
    public static final int RENDER_OK = 1;
    public static final int RENDER_FAIL = 2;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    private ReportFlags() {
    }
}
