package com.mbridge.msdk.foundation.tools;

/** Whether the SDK installs its crash handler and its ANR monitor. */
public class CrashReportConfig {
    private boolean crashHandlerEnabled = true;
    private boolean crashMonitorEnabled = true;

    public boolean isCrashHandlerEnabled() { return crashHandlerEnabled; }
    public void setCrashHandlerEnabled(boolean v) { crashHandlerEnabled = v; }
    public boolean isCrashMonitorEnabled() { return crashMonitorEnabled; }
    public void setCrashMonitorEnabled(boolean v) { crashMonitorEnabled = v; }
}
