/*
 * Single-method result callback carrying a success flag and message, used by init.
 */
package com.peldevik.overseas.sdk;

public interface ICallback {
    void call(boolean isSuccess,String msg);
}
