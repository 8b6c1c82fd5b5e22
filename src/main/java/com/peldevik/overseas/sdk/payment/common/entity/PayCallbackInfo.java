package com.peldevik.overseas.sdk.payment.common.entity;

/** A payment's outcome: statusCode 0 paid, -1 failed or cancelled. */
public class PayCallbackInfo {
    public int statusCode;
    public String feePointId;
    public String desc;

    @Override
    public String toString() {
        return "PayCallbackInfo{statusCode=" + statusCode + ", feePointId=" + feePointId + ", desc=" + desc + "}";
    }
}
