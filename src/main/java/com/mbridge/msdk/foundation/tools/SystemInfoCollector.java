package com.mbridge.msdk.foundation.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The system's description for an H5 page: OS version and API level, network type, orientation and time zone. */
public class SystemInfoCollector {
    private final Context context;

    public SystemInfoCollector(Context context) {
        this.context = context;
    }

    public JSONObject collect() {
        JSONObject json = new JSONObject();
        try {
            json.put("os_version", SystemInfoUtils.getSystemVersion());
            json.put("api_level", SystemInfoUtils.getSdkVersionCode());
            json.put("network_type", DeviceUtils.getNetworkType(context));
            json.put("orientation", DeviceUtils.getOrientation(context));
            json.put("timezone", DeviceUtils.getTimeZone());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
