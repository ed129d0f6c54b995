package com.mbridge.msdk.videocommon.net

import com.mbridge.msdk.videocommon.setting.SettingManager
import org.json.JSONObject

// Saves a downloaded unit setting under the request's setting key and unit id.
class SaveUnitSettingTask(
    private val request: SettingLoader.UnitSettingCallback,
    private val setting: JSONObject
) : Runnable {
    override fun run() {
        SettingManager.getInstance().saveUnitSetting(request.settingKey, request.unitId, setting.toString())
    }
}
