/*
 * Computes the MD5 digest of a string and returns it as hex text.
 */
package com.peldadex.sdk.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EncUtils {
    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Writes two digits per byte and prints negative bytes as unsigned, so -1 becomes
                // "ff" and the 16-byte digest always gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
