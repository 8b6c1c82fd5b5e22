package com.xiaomi.mgp.sdk.plugins.pay;

import org.json.JSONObject;

/** A store payment's outcome; on success {money, orderId, signature, signatureData}. */
public interface OnPurchasePayCallback {
    void onPaymentSuccess(int channelId, JSONObject receipt, String msg);

    void onPaymentFailed(int channelId, int code, String msg);

    void onPaymentCancel(int channelId, int code, String msg);
}
