/*
 * Adapts the payment plugin interface to the OSDK singleton. pay and fetchProducts pass straight
 * through, and isSupportMethod answers from the two names listed below.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.protocol.IPay;
import com.peldadex.sdk.utils.Arrays;

import java.util.List;

/** The overseas channel's payment plugin: payments and product queries through OSDK. */
public class OSDKPay implements IPay {
    /**
     * Names checked by isSupportMethod; keep this list in step with the methods that forward to
     * OSDK.
     */
    private final String[] supportedMethods = {"pay", "fetchProducts"};

    public OSDKPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams params) {
        OSDK.getInstance().pay(params);
    }

    @Override
    public void payCustom(PayParams params, String type) {
    }

    @Override
    public void fetchProducts(List<String> productIds) {
        OSDK.getInstance().fetchProducts(productIds);
    }
}
