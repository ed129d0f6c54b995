package com.mbridge.msdk.setting

import org.json.JSONObject

/** Fills a settings response with the defaults it lacks, and tells the settings' users when they changed. */
object SettingHelper {
    @JvmStatic
    fun applyDefaults(data: JSONObject?) {
        if (data == null) return
        val defaults = DefaultSettingFactory.createDefaultSettings().toJson() ?: return
        val json = JSONObject(defaults)
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!data.has(key)) data.put(key, json.get(key))
        }
    }

    @JvmStatic
    fun refresh() {
        DefaultSettingFactory.notifySettingsChanged(SettingManager2.getInstance().getSettings())
    }
}
