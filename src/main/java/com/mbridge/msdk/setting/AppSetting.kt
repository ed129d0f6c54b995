package com.mbridge.msdk.setting

/** The app's setting as the formats name it: the app-level settings record. */
typealias AppSetting = SettingConfig2
