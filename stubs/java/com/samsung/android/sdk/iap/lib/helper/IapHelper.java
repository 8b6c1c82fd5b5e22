// Stand-in for Samsung IAP's IapHelper, on the shared billing core (stubs.billing.BillingStore):
// products come from the store catalogue, and a purchase answers unpaid unless a test switched
// paid on. OPERATION_MODE_TEST_FAILURE makes every request fail. Answers are posted to the main looper.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

import stubs.billing.BillingStore;

public class IapHelper {
    private static final int ERROR_NONE = 0;
    private static final int ERROR_CANCELED = 1;
    private static final int ERROR_ITEM_NOT_FOUND = -1002;
    private static final int ERROR_TEST_FAILURE = -1000;

    private static IapHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    private boolean failing() {
        return mode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE;
    }

    /**
     * showSuccessDialog is ignored and no payment screen appears, unlike Samsung IAP, which shows
     * its own; the store's paid switch decides instead, and when it is off the answer is canceled.
     */
    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
                                OnPaymentListener listener) {
        main.post(() -> {
            if (failing()) {
                listener.onPayment(new ErrorVo(ERROR_TEST_FAILURE), null);
            } else if (BillingStore.product(itemId) == null) {
                listener.onPayment(new ErrorVo(ERROR_ITEM_NOT_FOUND), null);
            } else if (!BillingStore.isPaid()) {
                listener.onPayment(new ErrorVo(ERROR_CANCELED), null);
            } else {
                BillingStore.Owned owned = BillingStore.buy(itemId, null, passThroughParam);
                listener.onPayment(new ErrorVo(ERROR_NONE),
                        new PurchaseVo(owned.purchaseId, owned.consumable, passThroughParam));
            }
        });
        return true;
    }

    /**
     * The ids are split on commas as in Samsung IAP, but here the first id that is not an owned
     * consumable ends the run with item-not-found, and the ids before it stay consumed.
     */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        main.post(() -> {
            int error = failing() ? ERROR_TEST_FAILURE : ERROR_NONE;
            ArrayList<ConsumeVo> consumed = new ArrayList<>();
            for (String id : purchaseIds.split(",")) {
                if (error != ERROR_NONE) {
                    break;
                } else if (BillingStore.consume(id.trim())) {
                    consumed.add(new ConsumeVo());
                } else {
                    error = ERROR_ITEM_NOT_FOUND;
                }
            }
            listener.onConsumePurchasedItems(new ErrorVo(error), consumed);
        });
        return true;
    }

    /**
     * productType is ignored, so every owned purchase is listed, unlike Samsung IAP, which lists
     * only the asked type.
     */
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        main.post(() -> {
            if (failing()) {
                listener.onGetOwnedProducts(new ErrorVo(ERROR_TEST_FAILURE), null);
                return;
            }
            ArrayList<OwnedProductVo> list = new ArrayList<>();
            for (BillingStore.Owned owned : BillingStore.owned()) {
                list.add(new OwnedProductVo(owned.purchaseId, owned.consumable));
            }
            listener.onGetOwnedProducts(new ErrorVo(ERROR_NONE), list);
        });
        return true;
    }
}
