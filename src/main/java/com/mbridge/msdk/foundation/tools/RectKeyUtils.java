package com.mbridge.msdk.foundation.tools;

/** The key of a saved rect (the notch padding: orientation, left, top, right, bottom). */
public final class RectKeyUtils {
    private RectKeyUtils() {
    }

    public static String buildKey(int a, int b, int c, int d, int e) {
        return a + "_" + b + "_" + c + "_" + d + "_" + e;
    }
}
