package com.peldevik.overseas.sdk.payment.common.entity;

/** The server's order: its id and a JSON text with the product and the store's public key. */
public class OrderIdResult {
    private String orderId;
    private String orderDetail;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    @Override
    public String toString() {
        return "OrderIdResult{orderId=" + orderId + ", orderDetail=" + orderDetail + "}";
    }
}
