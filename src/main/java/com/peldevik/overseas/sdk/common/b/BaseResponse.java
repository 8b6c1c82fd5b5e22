package com.peldevik.overseas.sdk.common.b;

/** The envelope of every server answer: status 0 ok, 1 refused, 2 bad signature; data beside it. */
public class BaseResponse {
    public int status;
    public String message;
}
