package com.mbridge.msdk.videocommon.listener

// Told when a unit's videos are cached, or why they could not be.
interface VideoCacheListener {
    fun onCacheSuccess(unitId: String?)

    fun onCacheFailed(unitId: String?, message: String?)
}
