package com.mbridge.msdk.setting.net

/** The default OMID script URLs (none known here: the settings give them). */
object OmidUrls {
    @JvmField
    var SERVICE_URL: String = ""

    @JvmField
    var H5_URL: String = ""
}
