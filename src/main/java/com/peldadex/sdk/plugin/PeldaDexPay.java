/*
 * Drives a payment. It checks for a login token, fetches an order from the SDK server on a
 * background thread, then returns to the main thread to hand the params, now carrying the order
 * id, to the "pay" plugin. Outcomes reach the game through PeldaDexSDK.
 */
package com.peldadex.sdk.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexProxy;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.bean.UOrder;
import com.peldadex.sdk.protocol.IPay;
import com.peldadex.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.List;

/** Payments: the SDK server's order first, then the channel's payment plugin. */
public class PeldaDexPay {
    private static final PeldaDexPay instance = new PeldaDexPay();

    /**
     * Null until init is called, or if Plugins.create gives no plugin; isSupport guards every use.
     */
    private IPay plugin;
    private PayParams currPayParams;

    public static PeldaDexPay getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        plugin = (IPay) Plugins.create("pay", activity);
    }

    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    /** The payment under way, with its order id once the server gave one. */
    public PayParams getCurrPayParams() {
        return currPayParams;
    }

    public void pay(final PayParams params) {
        // Stored before the login check, so even a rejected attempt becomes the current payment.
        currPayParams = params;
        if (PeldaDexSDK.getInstance().getUToken() == null) {
            PeldaDexSDK.getInstance().onResult(11, "please login first");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UOrder order = PeldaDexProxy.getOrder(params);
                // The order request runs off the main thread, and its result is handled back on
                // the main thread, where the toast is shown and the plugin is called.
                PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (order == null) {
                            Activity context = PeldaDexSDK.getInstance().getContext();
                            Toast.makeText(context, ResourceHelper.getStringByIdentifier(context,
                                    "R.string.peldadex_get_order_failed"), Toast.LENGTH_SHORT).show();
                            PeldaDexSDK.getInstance().onResult(34, "get order failed");
                        } else if (isSupport("pay")) {
                            // The order id must be set before plugin.pay is called, because the
                            // plugin receives these same params.
                            params.setOrderID(order.getOrder());
                            plugin.pay(params);
                        } else {
                            PeldaDexSDK.getInstance().onResult(11, "the channel does not support pay");
                        }
                    }
                });
            }
        }).start();
    }

    public void payCustom(PayParams params, String type) {
        // When payCustom is not supported, nothing happens, no result is sent and currPayParams
        // keeps its old value.
        if (isSupport("payCustom")) {
            currPayParams = params;
            plugin.payCustom(params, type);
        }
    }

    public void fetchProducts(List<String> productIds) {
        if (isSupport("fetchProducts")) {
            plugin.fetchProducts(productIds);
        } else {
            // Without support the game still gets an answer: code 1016 with an empty product map.
            PeldaDexSDK.getInstance().onFetchProductsResult(1016, new HashMap<String, PeldaDexProduct>());
        }
    }
}
