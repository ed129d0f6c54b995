package com.mbridge.msdk.video.signal.impl

import com.mbridge.msdk.video.module.MBridgeVideoView

// Base of the video-to-page signal: what the player tells the page.
open class VideoSignalBase {
    open fun sendIntSignal(value: Int) {}

    open fun sendIntAndStringSignal(value: Int, value2: String?) {}

    open fun sendProgressSignal(progressInfo: MBridgeVideoView.ProgressInfo?) {}

    open fun sendObjectSignal(value: Any?) {}

    open fun sendStateSignal(type: Int, action: Int, width: Int, height: Int) {}
}
