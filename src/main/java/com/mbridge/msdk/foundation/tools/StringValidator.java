package com.mbridge.msdk.foundation.tools;

/** A string that is set (not empty): the same check as CacheUtils.isValid. */
public final class StringValidator {
    private StringValidator() {
    }

    public static boolean isValid(String s) {
        return CacheUtils.isValid(s);
    }
}
