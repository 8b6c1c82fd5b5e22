/*
 * Mutable holder for one product's store listing, filled in by a pay plugin and handed to the game
 * in the map given to onQueryProductsSuccess.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

/** A store product as the game sees it. */
public class MiGameProduct {
    private String productId;
    private String productTitle;
    /**
     * Price amount kept as text, so nothing is parsed or rounded here; priceFormatted holds the
     * display form.
     */
    private String priceAmount;
    /**
     * Currency code that goes with priceAmount.
     */
    private String priceCurrencyCode;
    private String priceFormatted;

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

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }
}
