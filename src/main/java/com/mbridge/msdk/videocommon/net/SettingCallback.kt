package com.mbridge.msdk.videocommon.net

// Told how a unit's setting request ended.
interface SettingCallback {
    fun onSuccess(message: String?)

    fun onFailed(message: String?)
}
