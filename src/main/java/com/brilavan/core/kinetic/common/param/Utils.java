package com.brilavan.core.kinetic.common.param;

import android.provider.Settings;

import com.brilavan.core.kinetic.api.DNSDK;

/** Device and app parameters the SDK sends with its requests. */
public class Utils {
    public static String get_deviceid() {
        String id = Settings.Secure.getString(DNSDK.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
