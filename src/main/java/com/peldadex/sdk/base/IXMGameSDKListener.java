/*
 * One callback per kind of SDK outcome, most of them carrying a numeric code together with a
 * message, an order, a product map or a token.
 */
package com.peldadex.sdk.base;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.bean.UToken;

import java.util.Map;

/** What PeldaDexSDK hands on to the platform. */
public interface IXMGameSDKListener {
    void onResult(int code, String msg);

    void onShareCallback(int code, String msg);

    void onPrivacyCallback(int code, String msg);

    void onRechargeCallback(int code, PeldaDexOrder order);

    void onFetchProductCallback(int code, Map<String, PeldaDexProduct> products);

    void onLogout(int code, String msg);

    void onSwitchAccount();

    /**
     * onLoginResult and the onSwitchAccount(String) overload receive their data as a single
     * string, while onAuthResult receives a UToken.
     */
    void onLoginResult(String params);

    void onSwitchAccount(String params);

    void onAuthResult(UToken authResult);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onCustomInitResult(String result);

    void onFirstTouristLogin();

    void onTouristBindCompleted(UToken token);
}
