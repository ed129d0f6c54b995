package com.mbridge.msdk.videocommon.net

/** Told whether a unit setting was fetched. */
interface SettingCallback {
    fun onSuccess(message: String?)
    fun onFailed(message: String?)
}
