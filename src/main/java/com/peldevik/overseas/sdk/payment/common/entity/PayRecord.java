package com.peldevik.overseas.sdk.payment.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of a store purchase for the server: status "0" paid or "-1" failed. On a failure the
 * signature field carries the store's message.
 */
public class PayRecord {
    private String orderId;
    private int payType;
    private String status;
    private String responseCode;
    private String signature;
    private String signData;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    /** The record's form fields. */
    public Map<String, String> toFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put("orderId", orderId);
        fields.put("payType", String.valueOf(payType));
        fields.put("status", status);
        fields.put("responseCode", responseCode);
        fields.put("signature", signature);
        fields.put("signData", signData);
        return fields;
    }
}
