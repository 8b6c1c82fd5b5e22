// Stand-in for the Google Play billing helper of the MGP SDK, on the shared billing core
// (stubs.billing.BillingStore). Setup succeeds and the inventory is the store catalogue plus what is
// owned. A purchase asks the host for the Play purchase screen's result (action
// com.android.vending.billing.PURCHASE): cancelled → -1005; otherwise it answers unpaid (response
// 6) unless a test switched paid on, when it is a purchase signed by the store. Answers are posted
// to the main looper.
package com.xiaomi.mgp.sdk.plugins.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import stubs.billing.BillingStore;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private boolean disposed = false;
    private int pendingRequestCode = -1;
    private String pendingSku;
    private String pendingExtraData;
    private OnIabPurchaseFinishedListener pendingListener;

    /**
     * The public key is ignored and no purchase is checked against it, unlike the Play billing
     * sample's helper, which rejects a purchase whose signature does not verify.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    private void answer(Runnable listenerCall) {
        main.post(() -> {
            if (!disposed) {
                listenerCall.run();
            }
        });
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    /** The catalogue's details of the listed products, and what is owned. */
    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus,
                                    final QueryInventoryFinishedListener listener) {
        // querySkuDetails is ignored here, so catalogue details of the listed products are always
        // filled in.
        answer(() -> {
            Inventory inventory = owned();
            for (String sku : skus) {
                if (BillingStore.product(sku) != null) {
                    inventory.skuDetails.put(sku, new SkuDetails(sku, BillingStore.product(sku)));
                }
            }
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
        });
    }

    /** What is owned. */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        answer(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), owned()));
    }

    private static Inventory owned() {
        Inventory inventory = new Inventory();
        for (BillingStore.Owned owned : BillingStore.owned()) {
            inventory.purchases.put(owned.sku, new Purchase(owned));
        }
        return inventory;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean consumed = BillingStore.consume(purchase.getToken());
        answer(() -> listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                : new IabResult(8, "Item not owned")));
    }

    /**
     * A new launch overwrites the pending request, where the Play billing sample's helper throws
     * IllegalStateException while another operation runs; a plain action intent replaces Play's
     * buy intent.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (BillingStore.product(sku) == null) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(4, "Item is unavailable."), null));
            return;
        }
        pendingRequestCode = requestCode;
        pendingSku = sku;
        pendingExtraData = extraData;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE"), requestCode);
    }

    /** Takes the purchase screen's result; false for any other request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pendingRequestCode || pendingListener == null) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null));
        } else if (!BillingStore.isPaid()) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(6, "Error: the payment was not completed."), null));
        } else {
            final Purchase purchase = new Purchase(BillingStore.buy(pendingSku, packageName, pendingExtraData));
            answer(() -> listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase));
        }
        return true;
    }

    /**
     * This only drops answers not yet delivered, and later calls still run, unlike the Play
     * billing sample's helper, which throws IllegalStateException once disposed.
     */
    public void dispose() {
        disposed = true;
    }
}
