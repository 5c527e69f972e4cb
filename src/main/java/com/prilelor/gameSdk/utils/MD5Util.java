/*
 * Hashes text with MD5 and spells the 16 digest bytes as 32 lower-case hex characters; both
 * one-argument forms use UTF-8.
 */
package com.prilelor.gameSdk.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The digest of s encoded with charset. An unknown charset gives "" and is only logged.
     */
    public static String getMd5(String s, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes(charset));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Bytes are signed, so the mask after the shift is needed. Byte 0xF3 is -13, -13
                // >> 4 is -1, and & 0x0f makes it 15, which gives 'f'.
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (Exception e) {
            DcLogUtil.e("md5 fail", e);
            return "";
        }
    }

    public static String getMd5(String s) {
        return getMd5(s, "UTF-8");
    }

    public static String encode(String s) {
        return getMd5(s, "UTF-8");
    }
}
