// Stand-in for the Google Play billing helper's product details (the MGP SDK's util family), from the store catalogue.
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import com.alibaba.fastjson.JSONObject;

public class SkuDetails {
    private final String sku;
    private final JSONObject product;

    protected SkuDetails(String sku, JSONObject product) {
        this.sku = sku;
        this.product = product;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return product.getString("title");
    }

    public String getPrice() {
        return product.getString("price");
    }

    public String getCurrency() {
        return product.getString("currency");
    }

    public long getPirceAmountMicros() {
        return product.getLongValue("priceAmountMicros");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + product;
    }
}
