package com.mbridge.msdk.setting.net

/** Defaults of the settings request: sample rate (percent) and fetch timeout (ms). */
class ChannelSourceTask {
    companion object {
        const val DEFAULT_SAMPLE_RATE = 100
        const val DEFAULT_FETCH_TIMEOUT = 10000
    }
}
