package com.mbridge.msdk.setting.util;

import com.mbridge.msdk.MBridgeConstans;

/** Setting-derived values the formats put into their cached H5 pages. */
public final class SettingUtils {
    private static final SettingUtils INSTANCE = new SettingUtils();

    private SettingUtils() {
    }

    public static SettingUtils getInstance() {
        return INSTANCE;
    }

    /** The script content put in front of an ad's MRAID/HTML page (the OMID service script). */
    public String getScriptContent() {
        String s = MBridgeConstans.OMID_JS_SERVICE_CONTENT;
        return s == null ? "" : s;
    }
}
