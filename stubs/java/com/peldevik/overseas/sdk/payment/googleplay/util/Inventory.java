// Stand-in for the Google Play billing helper's inventory (the Cmge SDK's util family).
package com.peldevik.overseas.sdk.payment.googleplay.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> skuDetails = new HashMap<>();
    final Map<String, Purchase> purchases = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
