// Stand-in for the Google Play billing helper's product details (the Cmge SDK's util family), from the store catalogue.
package com.peldevik.overseas.sdk.payment.googleplay.util;

import com.alibaba.fastjson.JSONObject;

public class SkuDetails {
    private final String sku;
    private final JSONObject product;

    SkuDetails(String sku, JSONObject product) {
        this.sku = sku;
        this.product = product;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + product;
    }
}
