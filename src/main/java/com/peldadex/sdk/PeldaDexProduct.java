/*
 * Holds one store product for the fetch-products result passed to the game. Every field is a
 * string, and toString lists all five fields.
 */
package com.peldadex.sdk;

/** A store product as the game sees it. */
public class PeldaDexProduct {
    private String productId;
    private String productTitle;
    /**
     * Ready-made display text, kept apart from the raw amount and currency code below.
     */
    private String priceFormatted;
    /**
     * A string here, unlike the double price in PayParams.
     */
    private String priceAmount;
    private String priceCurrencyCode;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "PeldaDexProduct{productId=" + productId + ", productTitle=" + productTitle + ", priceFormatted="
                + priceFormatted + ", priceAmount=" + priceAmount + ", priceCurrencyCode=" + priceCurrencyCode + "}";
    }
}
