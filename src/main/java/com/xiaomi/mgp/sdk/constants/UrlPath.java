/*
 * Builds full endpoint URLs by joining one base URL, stored on a single shared instance, to the
 * relative paths in Constants.SeverPath, and classifies request URLs by path. setBaseUrl must be
 * called on getInstance() before any builder, because each builder concatenates the field as it
 * is. Two static lists, filled once when the class loads, back isV3RequestUrl and needVerifyToken,
 * and they do not depend on the instance or its base URL.
 */
package com.xiaomi.mgp.sdk.constants;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlPath {

    /**
     * Set only through setBaseUrl. If it is never set, Java string concatenation turns null into
     * the text "null", so login() would return "nulluser/v3/login".
     */
    private String baseurl;
    /**
     * Path fragments of the versioned endpoints, held in a plain list that is scanned linearly
     * despite the Map in the name.
     */
    private static List<String> mV3UrlMap = new ArrayList<>();
    /**
     * Every entry here also appears in mV3UrlMap, so needVerifyToken returning true implies
     * isV3RequestUrl returns true.
     */
    private static List<String> mVerifyTokenUrlMap = new ArrayList<>();
    private static UrlPath mInstance;

    static {
        mV3UrlMap.add(Constants.SeverPath.PATH_USER);
        mV3UrlMap.add(Constants.SeverPath.PATH_REFRESHTOKEN_V3);
        mV3UrlMap.add(Constants.SeverPath.PATH_PURCHASE_LIMITS);
        mV3UrlMap.add(Constants.SeverPath.PATH_ORDER_CREATE);
        mV3UrlMap.add(Constants.SeverPath.PATH_PROTECTION_UPDATE);
        mV3UrlMap.add(Constants.SeverPath.PATH_REALNAME_QUERY);
        mV3UrlMap.add(Constants.SeverPath.PATH_PLATFORMACCOUNTBIND);

        mVerifyTokenUrlMap.add(Constants.SeverPath.PATH_PURCHASE_LIMITS);
        mVerifyTokenUrlMap.add(Constants.SeverPath.PATH_ORDER_CREATE);
        mVerifyTokenUrlMap.add(Constants.SeverPath.PATH_REALNAME_QUERY);
        mVerifyTokenUrlMap.add(Constants.SeverPath.PATH_PLATFORMACCOUNTBIND);
    }

    /**
     * Creates the instance on the first call, and later calls return the same object, so a base
     * URL set once is seen by every caller.
     */
    public static UrlPath getInstance() {
        if (mInstance == null) {
            mInstance = new UrlPath();
        }
        return mInstance;
    }

    private UrlPath() {

    }

    public String getBaseurl() {
        return baseurl;
    }

    /**
     * The base is used verbatim. Because paths lack a leading slash, it must end with "/", e.g.
     * "api/" plus PATH_USER gives "api/user/v3/login".
     */
    public void setBaseUrl(String baseUrl) {
        this.baseurl = baseUrl;
    }

    public String canTouristLogin() {
        return baseurl + Constants.SeverPath.PATH_VISITOR_FETCH;
    }

    public String touristLogin() {
        return baseurl + Constants.SeverPath.PATH_VISITOR_LOGIN;
    }

    public String touristBind() {
        return baseurl + Constants.SeverPath.PATH_VISITOR_BINDING;
    }

    public String queryAccountBind() {
        return baseurl + Constants.SeverPath.PATH_QUERYACCOUNTBIND;
    }

    public String platformAccountBind() {
        return baseurl + Constants.SeverPath.PATH_PLATFORMACCOUNTBIND;
    }

    public String login() {
        return baseurl + Constants.SeverPath.PATH_USER;
    }

    public String createOrder() {
        return baseurl + Constants.SeverPath.PATH_ORDER_CREATE;
    }

    public String queryOrder() {
        return baseurl + Constants.SeverPath.PATH_ORDER_QUERY;
    }

    public String validateReceipt() {
        return baseurl + Constants.SeverPath.PATH_PAY_CALLBACK_GOOGLE;
    }

    public String fetchRealnameStratgy() {
        return baseurl + Constants.SeverPath.PATH_REALNAME_STRATGY_FETCH;
    }

    public String queryRealnameState() {
        return baseurl + Constants.SeverPath.PATH_REALNAME_QUERY;
    }


    public String queryPurchaseLimits() {
        return baseurl + Constants.SeverPath.PATH_PURCHASE_LIMITS;
    }

    public String updateProtectionInfo() {
        return baseurl + Constants.SeverPath.PATH_PROTECTION_UPDATE;
    }

    public String refreshToken() {
        return baseurl + Constants.SeverPath.PATH_REFRESHTOKEN_V3;
    }

    /**
     * Matches by substring: returns true when the given URL contains any listed path. For example,
     * a URL ending in "order/v3/createOrder" matches, while one ending in "order/queryOrder" does
     * not. Null or empty input returns false without throwing, because the emptiness check runs
     * before contains. The parameter is a full request URL and shadows the field.
     */
    public static boolean isV3RequestUrl(String baseurl) {
        for (String url : mV3UrlMap) {
            if (!TextUtils.isEmpty(baseurl) && baseurl.contains(url))
                return true;
        }

        return false;
    }

    /**
     * Runs the same substring scan over the token list. "user/v3/login" is a V3 path but is not in
     * this list, so login URLs return false here.
     */
    public static boolean needVerifyToken(String baseurl) {
        for (String url : mVerifyTokenUrlMap) {
            if (!TextUtils.isEmpty(baseurl) && baseurl.contains(url))
                return true;
        }

        return false;
    }
}
