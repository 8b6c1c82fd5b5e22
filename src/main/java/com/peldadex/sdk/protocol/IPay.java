/*
 * The contract a channel's payment plugin implements: a support query by method name, a standard
 * and a typed custom payment, and a product lookup by ids.
 */
package com.peldadex.sdk.protocol;

import com.peldadex.sdk.PayParams;

import java.util.List;

/** A channel's payment plugin. */
public interface IPay {
    boolean isSupportMethod(String methodName);

    void pay(PayParams params);

    void payCustom(PayParams params, String type);

    void fetchProducts(List<String> productIds);
}
