/*
 * Reports the outcome of binding or unbinding a third-party account, with message and app id.
 */
package com.peldevik.overseas.sdk;

public interface IBindThirdCallback {
    void call(boolean isSuccess, String msg, String appId);
}
