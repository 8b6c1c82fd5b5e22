package com.xiaomi.mgp.sdk.utils;

import java.security.MessageDigest;

public class MD5 {
    /** Lower-case hex MD5 of the bytes. */
    public static String getMD5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Characters 8 to 24 of the MD5 hex: 16 characters, an AES-128 key. */
    public static String getMD5_16(byte[] data) {
        return getMD5(data).substring(8, 24);
    }
}
