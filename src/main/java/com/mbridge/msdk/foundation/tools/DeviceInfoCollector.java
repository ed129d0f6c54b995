/*
 * Builds a JSON object of device facts from DeviceUtils for a page. Screen size is added only when
 * a context was given.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's description for an H5 page: model, brand, OS version, screen size and language. */
public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public JSONObject collect() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", DeviceUtils.getModel());
            json.put("brand", DeviceUtils.getBrand());
            json.put("os_version", DeviceUtils.getRomVersion());
            json.put("language", DeviceUtils.getLocaleString());
            if (context != null) {
                json.put("screen_width", DeviceUtils.getScreenWidth(context));
                // Height comes from the SDK's stored context, falling back to the refresh
                // snapshot, not from the context held here.
                json.put("screen_height", DeviceUtils.getScreenHeight());
            }
        } catch (JSONException ignored) {
        }
        // A JSONException stops the filling early, so the object then holds only the fields put
        // before it.
        return json;
    }
}
