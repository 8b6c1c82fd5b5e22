/*
 * Thin wrappers over javax.crypto that build a fresh Cipher on every call, so they keep no state
 * between calls. Strings are encrypted as UTF-8 bytes; decryption returns raw bytes for the caller
 * to decode. The key must be 16, 24 or 32 bytes, and because CBC also uses it as the IV, CBC calls
 * need exactly 16.
 */
package com.xiaomi.mgp.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with PKCS5 padding: CBC with the key as IV for requests, ECB for the token file. */
public class AESEncryption {
    public static byte[] Encrypt_CBC(String data, byte[] key) throws Exception {
        return cbc(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] Decrypt_CBC(byte[] data, byte[] key) throws Exception {
        // A wrong key or damaged input typically fails in doFinal with a padding exception.
        return cbc(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cbc(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher;
    }

    public static byte[] Encrypt(byte[] data, byte[] key) throws Exception {
        return ecb(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] Decrypt(byte[] data, byte[] key) throws Exception {
        return ecb(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher ecb(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
