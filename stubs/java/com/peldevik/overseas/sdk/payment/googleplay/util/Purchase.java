// Stand-in for the Google Play billing helper's purchase (the Cmge SDK's util family).
package com.peldevik.overseas.sdk.payment.googleplay.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubs.billing.BillingStore;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    Purchase(BillingStore.Owned owned) {
        this.originalJson = owned.json;
        this.signature = owned.signature;
        this.json = JSON.parseObject(owned.json);
    }

    String getOriginalJson() {
        return originalJson;
    }

    String getToken() {
        return json.getString("purchaseToken");
    }

    public String getSku() {
        return json.getString("productId");
    }

    public String getDeveloperPayload() {
        return json.getString("developerPayload");
    }

    public String getSignature() {
        return signature;
    }

    /** The purchase JSON in base64, a dot, then the signature. */
    public String getSignedData() {
        return Base64.getEncoder().encodeToString(originalJson.getBytes(StandardCharsets.UTF_8)) + "." + signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
