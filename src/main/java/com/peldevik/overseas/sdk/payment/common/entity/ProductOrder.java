/*
 * A plain bean that pairs a store product id with the store public key for it.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

public class ProductOrder {
    private String productId;
    private String publicKey;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
