package com.mbridge.msdk.foundation.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes keys and values for storage and requests (Base64, no wrap) and back. */
public final class CodecUtils {
    private CodecUtils() {
    }

    public static String encode(String s) {
        if (s == null) return "";
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        if (s == null) return "";
        try {
            return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
