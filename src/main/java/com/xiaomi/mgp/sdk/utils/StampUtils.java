package com.xiaomi.mgp.sdk.utils;

import java.security.SecureRandom;

public class StampUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A nonce for a request: random hex, then the time in ms. */
    public static String randstamp(String url) {
        return Long.toHexString(RANDOM.nextLong()) + System.currentTimeMillis();
    }
}
