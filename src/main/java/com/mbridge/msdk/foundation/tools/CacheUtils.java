package com.mbridge.msdk.foundation.tools;

import android.text.TextUtils;

/** Checks of cache keys. */
public final class CacheUtils {
    private CacheUtils() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isValid(String s) {
        return !TextUtils.isEmpty(s);
    }
}
