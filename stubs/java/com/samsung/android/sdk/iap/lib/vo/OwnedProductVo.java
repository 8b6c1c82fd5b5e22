// Stand-in for Samsung IAP's owned product value.
package com.samsung.android.sdk.iap.lib.vo;

/**
 * Keeps only the purchase id and consumable flag, unlike Samsung IAP's value, which also carries
 * the item id, name and price.
 */
public class OwnedProductVo {
    private final String purchaseId;
    private final boolean consumable;

    public OwnedProductVo(String purchaseId, boolean consumable) {
        this.purchaseId = purchaseId;
        this.consumable = consumable;
    }

    public boolean getIsConsumable() {
        return consumable;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
