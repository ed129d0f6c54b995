package com.mbridge.msdk.video.module.listener

// Told each event of a video module (type, data); also known as the video or video-event listener.
interface ModuleEventListener {
    fun onEvent(event: Int, data: Any?)
}
