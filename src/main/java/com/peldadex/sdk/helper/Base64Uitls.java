package com.peldadex.sdk.helper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 (basic alphabet, no line breaks). */
public class Base64Uitls {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The text's bytes in that charset, encoded. */
    public static String encode(String text, String charset) {
        return encode(text.getBytes(Charset.forName(charset)));
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    /** Decoded as UTF-8 text. */
    public static String decode2String(String text) {
        return new String(decode(text), StandardCharsets.UTF_8);
    }
}
