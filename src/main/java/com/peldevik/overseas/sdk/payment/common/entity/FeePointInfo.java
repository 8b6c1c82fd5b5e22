/*
 * Carries the id of the fee point being bought, which OrderService sends with an order.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

public class FeePointInfo {
    private String feePointId;

    public String getFeePointId() {
        return feePointId;
    }

    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }
}
