package com.mbridge.msdk.video.signal.impl

// Base of the lifecycle signal: the host's lifecycle and orientation changes.
open class ChannelSourceTask {
    open fun onConfigurationChanged(configuration: android.content.res.Configuration) {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    open fun onFullScreen() {}

    open fun setState(newState: Int) {}

    open fun getState(): Int = 0
}
