// Stand-in for the Google Play billing helper's purchase (the MGP SDK's util family).
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import stubs.billing.BillingStore;

public class Purchase {
    private final BillingStore.Owned owned;

    Purchase(BillingStore.Owned owned) {
        this.owned = owned;
    }

    String getToken() {
        return owned.purchaseId;
    }

    public String getSku() {
        return owned.sku;
    }

    public String getSignature() {
        return owned.signature;
    }

    public String getOriginalJson() {
        return owned.json;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + owned.json + "; signature:" + owned.signature;
    }
}
