// Stand-in for Samsung IAP's purchase value.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Built here from an id, a consumable flag and a pass-through value, whereas Samsung's PurchaseVo
 * is built from the store's JSON reply.
 */
public class PurchaseVo extends OwnedProductVo {
    private final String passThroughParam;

    public PurchaseVo(String purchaseId, boolean consumable, String passThroughParam) {
        super(purchaseId, consumable);
        this.passThroughParam = passThroughParam;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }
}
