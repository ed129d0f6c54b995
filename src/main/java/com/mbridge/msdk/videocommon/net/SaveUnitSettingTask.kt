package com.mbridge.msdk.videocommon.net

import com.mbridge.msdk.videocommon.setting.SettingManager
import org.json.JSONObject

/** Stores a fetched unit setting under the request's setting key and unit. */
class SaveUnitSettingTask(
    private val request: SettingLoader.UnitSettingCallback,
    private val json: JSONObject?
) : Runnable {
    override fun run() {
        SettingManager.getInstance().saveUnitSetting(request.settingKey, request.getUnitId(), json?.toString())
    }
}
