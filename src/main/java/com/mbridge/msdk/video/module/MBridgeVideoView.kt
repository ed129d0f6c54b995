package com.mbridge.msdk.video.module

import android.content.Context
import android.widget.FrameLayout

// The reward video's player view; its progress and skip reach the listeners through these types.
class MBridgeVideoView(context: Context) : FrameLayout(context) {

    // Where playback is, in seconds: current position and total length.
    class ProgressInfo(var current: Int, var total: Int)

    interface VideoViewCallback {
        fun onSkip()
    }
}
