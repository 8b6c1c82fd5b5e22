package com.peldevik.overseas.sdk;

/**
 * Login result: code 0 ok, -1 refused by the server or no credential, -2 network error, -3 SDK not
 * ready. The result is null unless the code is 0.
 */
public interface ILoginCallback {
    void callback(int code, String msg, LoginResult loginResult);
}
