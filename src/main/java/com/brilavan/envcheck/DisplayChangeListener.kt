package com.brilavan.envcheck

import android.hardware.display.DisplayManager

/** A display added while the app runs (a recording's virtual display) marks the screen as recorded. */
internal class DisplayChangeListener : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {
        RecordDetectUtil.markRecording()
    }

    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {}
}
