// Stand-in for the Google Play billing helper of the Cmge SDK, on the shared billing core
// (stubs.billing.BillingStore). Setup succeeds, the inventory is the store catalogue plus what is
// owned, and a purchase answers "User canceled." unless a test switched paid on. A paid purchase is
// signed by the store and checked against the public key given here. Answers are posted to the main
// looper; no screen is started.
package com.peldevik.overseas.sdk.payment.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import stubs.billing.BillingStore;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final String publicKey;
    private boolean asyncInProgress = false;
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
        this.publicKey = base64PublicKey;
    }

    /**
     * Ignored; nothing is logged.
     */
    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Always succeeds with response 0, with no billing service to bind.
     */
    public void startSetup(final SetupFinishedListener listener) {
        answer(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    private void startAsync(String operation) throws AsyncInProgressException {
        if (asyncInProgress) {
            throw new AsyncInProgressException("Can't start async operation (" + operation + ") because another is in progress.");
        }
        asyncInProgress = true;
    }

    private void answer(Runnable listenerCall) {
        main.post(() -> {
            asyncInProgress = false;
            if (!disposed) {
                listenerCall.run();
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws AsyncInProgressException {
        startAsync("refresh inventory");
        answer(() -> {
            Inventory inventory = new Inventory();
            for (String sku : BillingStore.skus()) {
                inventory.skuDetails.put(sku, new SkuDetails(sku, BillingStore.product(sku)));
            }
            for (BillingStore.Owned owned : BillingStore.owned()) {
                inventory.purchases.put(owned.sku, new Purchase(owned));
            }
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, final String developerPayload)
            throws AsyncInProgressException {
        startAsync("launchPurchaseFlow");
        // The activity and request code go unused: the store decides the outcome here, where the
        // real helper starts Play's purchase screen.
        if (BillingStore.product(sku) == null) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item is unavailable."), null));
        } else if (!BillingStore.isPaid()) {
            answer(() -> listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null));
        } else {
            final Purchase purchase = new Purchase(BillingStore.buy(sku, packageName, developerPayload));
            final boolean verified = publicKey == null || publicKey.isEmpty()
                    || BillingStore.verify(purchase.getOriginalJson(), purchase.getSignature(), publicKey);
            answer(() -> listener.onIabPurchaseFinished(verified ? new IabResult(0, "Success")
                    : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku), purchase));
        }
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws AsyncInProgressException {
        startAsync("consume");
        final boolean consumed = BillingStore.consume(purchase.getToken());
        answer(() -> listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned")));
    }

    /**
     * Always false, unlike the real helper, which handles the purchase screen's result for its
     * request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only sets a flag, with no service to unbind; answers posted after this skip their listeners.
     */
    public void dispose() {
        disposed = true;
    }
}
