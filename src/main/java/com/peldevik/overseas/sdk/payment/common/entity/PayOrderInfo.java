/*
 * Reads each value straight from the map it wraps, so later changes to that map show through the
 * getters.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.CmgeHwSdkManager;

import java.util.Map;

/** The game's order, from the pay map keyed by CmgeHwSdkManager's EXTRA_ constants. */
public class PayOrderInfo {
    private final Map<String, String> params;

    public PayOrderInfo(Map<String, String> params) {
        // The map is kept as given, without a copy; a null map makes every getter throw.
        this.params = params;
    }

    public String getFeePointId() {
        // Null when the game left this key out; the same holds for every other getter here.
        return params.get(CmgeHwSdkManager.EXTRA_FEEPOINTID);
    }

    public String getCallBackInfo() {
        return params.get(CmgeHwSdkManager.EXTRA_CALLBACKINFO);
    }

    public String getRole() {
        return params.get(CmgeHwSdkManager.EXTRA_ROLE);
    }

    public String getRoleId() {
        return params.get(CmgeHwSdkManager.EXTRA_ROLEID);
    }

    public String getServer() {
        return params.get(CmgeHwSdkManager.EXTRA_SERVER);
    }

    public String getServerId() {
        return params.get(CmgeHwSdkManager.EXTRA_SERVERID);
    }
}
