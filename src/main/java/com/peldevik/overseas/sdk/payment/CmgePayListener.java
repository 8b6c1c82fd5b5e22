/*
 * Receives the single outcome of a pay flow as a PayCallbackInfo.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

public interface CmgePayListener {
    void onPayFinish(PayCallbackInfo payCallbackInfo);
}
