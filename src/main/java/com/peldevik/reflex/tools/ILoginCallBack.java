package com.peldevik.reflex.tools;

/** A third-party sign-in's outcome: the account's uid and, where the platform gives one, a token. */
public interface ILoginCallBack {
    void loginResult(boolean success, String uid, String token);
}
