package com.brilavan.core.common.utils;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text. */
public class Base64Util {
    public static String encode(String text) {
        return Base64.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The decoded text, or null when the input is empty or no Base64. */
    public static String decode(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new String(Base64.decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
