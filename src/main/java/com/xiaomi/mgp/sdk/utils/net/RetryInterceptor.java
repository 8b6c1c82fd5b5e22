package com.xiaomi.mgp.sdk.utils.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Tries a request up to three times on an I/O error, then throws the last error. */
public class RetryInterceptor implements Interceptor {
    private static final int TRIES = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException last = null;
        for (int i = 0; i < TRIES; i++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
