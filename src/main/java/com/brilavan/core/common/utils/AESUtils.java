/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, carrying the cipher
 * text as Base64. Both directions derive the key the same way, and each logs any failure and
 * returns null.
 */
package com.brilavan.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5 of text; the cipher text travels as Base64. Keys of 16/24/32 bytes are used as they are, others padded to 16. */
public class AESUtils {
    private static SecretKeySpec key(String key) {
        byte[] k = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // A key of any other length is cut or zero-filled to 16 bytes: a 20-byte key keeps its
        // first 16 bytes, and a 10-byte key gets 6 zero bytes appended.
        if (k.length != 16 && k.length != 24 && k.length != 32) k = Arrays.copyOf(k, 16);
        return new SecretKeySpec(k, "AES");
    }

    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encode(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("AESUtils", "encrypt: " + e);
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64.decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("AESUtils", "decrypt: " + e);
            return null;
        }
    }
}
