/*
 * Builds each SDK server request from a common set of app and channel parameters and sends it as a
 * GET to the area's base URL plus a path. Calls made for a logged-in user add the user's id and
 * token. Login-type calls return the reply parsed by UToken.parseAuthResult. The order and
 * tourist-check calls read a JSON reply whose state must be 1, and they turn any error into null
 * or false.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.bean.UOrder;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.utils.network.PeldaDexHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The SDK server's calls: signed GETs under the area's base URL. Blocking: call them off the main thread. */
public class PeldaDexProxy {
    /**
     * Rebuilt on every call, so one call's extra parameters never leak into the next. Values come
     * from the asset settings, and a missing number is sent as "0".
     */
    private static Map<String, String> baseParams() {
        PeldaDexSDK sdk = PeldaDexSDK.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("appID", String.valueOf(sdk.getAppID()));
        params.put("channelID", String.valueOf(sdk.getCurrChannel()));
        params.put("subChannelID", String.valueOf(sdk.getSubChannel()));
        params.put("sdkVersionCode", sdk.getSDKVersionCode());
        params.put("channelConfigDescId", sdk.getChannelConfigDescId());
        return params;
    }

    private static String get(String path, Map<String, String> params) {
        // The base URL comes from the settings stored by setupSDK, so these calls need setupSDK to
        // have run first. The path is appended directly, so the base URL must end with a slash.
        return PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().sdkSettings.getBaseUrl() + path, params, true);
    }

    /** The channel login's sid {"sid","token"} as the SDK's token. */
    public static UToken auth(String extension) {
        Map<String, String> params = baseParams();
        params.put("extension", extension);
        // Only auth and touristLogin add the device stamp; bindTourist sends none.
        DeviceUtils.deviceStamp(params);
        return UToken.parseAuthResult(get("user/auth", params));
    }

    public static boolean canTouristLogin() {
        try {
            JSONObject result = new JSONObject(get("user/canTouristLogin", baseParams()));
            // Both the state and the data flag must hold. A missing data object throws and falls
            // through to false.
            return result.optInt("state") == 1 && result.getJSONObject("data").optBoolean("canTouristLogin");
        } catch (Exception e) {
            return false;
        }
    }

    /** The tourist account of this device. */
    public static UToken touristLogin() {
        Map<String, String> params = baseParams();
        DeviceUtils.deviceStamp(params);
        return UToken.parseAuthResult(get("user/touristLogin", params));
    }

    /** Turns the tourist into the channel account of the sid. */
    public static UToken bindTourist(String touristUserID, String extension) {
        Map<String, String> params = baseParams();
        params.put("userID", touristUserID);
        params.put("extension", extension);
        return UToken.parseAuthResult(get("user/touristBind", params));
    }

    private static Map<String, String> userParams() {
        Map<String, String> params = baseParams();
        UToken token = PeldaDexSDK.getInstance().getUToken();
        // With no token, userID and token are sent as empty strings instead of failing locally.
        params.put("userID", token == null ? "" : token.getUserID());
        params.put("token", token == null ? "" : token.getToken());
        return params;
    }

    /** An order id for the payment; null when the server gives none. */
    public static UOrder getOrder(PayParams p) {
        Map<String, String> params = userParams();
        params.put("productID", p.getProductId());
        params.put("productName", p.getProductName());
        params.put("productDesc", p.getProductDesc());
        params.put("price", String.valueOf(p.getPrice()));
        // money is the price in hundredths, rounded: a price of 6.99 gives 699, while price itself
        // is sent as "6.99".
        params.put("money", String.valueOf(Math.round(p.getPrice() * 100)));
        params.put("currency", p.getCurrencyType());
        params.put("buyNum", String.valueOf(p.getBuyNum()));
        params.put("coinNum", String.valueOf(p.getCoinNum()));
        params.put("roleID", p.getRoleId());
        params.put("roleName", p.getRoleName());
        params.put("roleLevel", String.valueOf(p.getRoleLevel()));
        params.put("serverID", p.getServerId());
        params.put("serverName", p.getServerName());
        params.put("vip", p.getVip());
        params.put("gameOrderID", p.getGameOrderId());
        params.put("notifyUrl", p.getPayNotifyUrl());
        params.put("extension", p.getExtension());
        try {
            JSONObject result = new JSONObject(get("pay/getOrderID", params));
            // Any state other than 1, a reply that is not JSON, or a missing orderID gives null.
            if (result.optInt("state") != 1) {
                return null;
            }
            JSONObject data = result.getJSONObject("data");
            // extension is optional and becomes "" when it is absent.
            return new UOrder(data.getString("orderID"), data.optString("extension"));
        } catch (Exception e) {
            return null;
        }
    }

    public static void submitGameRoleProfile(String roleId, String roleName, String serverId, String serverName,
                                             String roleLevel) {
        Map<String, String> params = userParams();
        params.put("roleID", roleId);
        params.put("roleName", roleName);
        params.put("serverID", serverId);
        params.put("serverName", serverName);
        params.put("roleLevel", roleLevel);
        get("user/submitRoleProfile", params);
    }
}
