/*
 * Hashes the UTF-8 bytes of a string with MD5. A null string is hashed as an empty one, and any
 * failure returns an empty string.
 */
package com.mbridge.msdk.foundation.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 of a string as lower-case hex. */
public final class SameMD5 {
    private SameMD5() {
    }

    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff and the %02x format pad each byte to two hex digits, so the
            // 16-byte digest always gives 32 characters.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
