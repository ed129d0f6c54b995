package com.dalraria.football.util;

import android.content.Context;
import android.provider.Settings;

/** The device's Android id, or "" when there is none. */
public class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
