/*
 * A mutable bean that the game side fills through setters. toFields turns it into the form that
 * OrderService and RecordUploader post.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.util.HashMap;
import java.util.Map;

/** What an order and its pay record tell the server about the game's side of the payment. */
public class OrderRequest {
    private String callBackInfo;
    /**
     * Sent as decimal text; if it is never set, 0 is sent.
     */
    private int payType;
    private String role;
    private String roleId;
    private String server;
    private String serverId;

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /** The request's form fields. */
    public Map<String, String> toFields() {
        // A fresh map on each call, so callers may add to it. String fields that were never set go
        // in as null values.
        Map<String, String> fields = new HashMap<>();
        fields.put("payType", String.valueOf(payType));
        fields.put("callBackInfo", callBackInfo);
        fields.put("role", role);
        fields.put("roleId", roleId);
        fields.put("server", server);
        fields.put("serverId", serverId);
        return fields;
    }
}
