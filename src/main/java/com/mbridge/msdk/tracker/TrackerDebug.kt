package com.mbridge.msdk.tracker

/** The tracker's debug switch. */
object TrackerDebug {
    @JvmField
    var enabled: Boolean = false
}
