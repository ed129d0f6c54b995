package com.mbridge.msdk.foundation.same.report.crashreport

/** Told by the ANR watchdog when the main thread answers again and when it is blocked (with its stack). */
interface CrashCallback {
    fun onCrashStart()
    fun onCrash(error: String, trace: Array<StackTraceElement?>?)
}
