package com.mbridge.msdk.videocommon.download

// What a format's load listener is told of the loaded video.
class VideoInfo
