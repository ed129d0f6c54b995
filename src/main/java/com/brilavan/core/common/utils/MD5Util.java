/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.brilavan.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 as lower-case hex. */
public class MD5Util {
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff turns a negative byte such as -1 into 255, so %02x prints "ff"; a small
            // value like 10 prints as "0a".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns "" instead of a hash.
            return "";
        }
    }

    public static String encrypt(String text) {
        return MD5Encode(text);
    }
}
