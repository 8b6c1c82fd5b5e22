package com.xiaomi.mgp.sdk.utils.net;

import org.json.JSONObject;

/** A request's outcome: the transport status and body, and the API code and decrypted data. */
public class RequestResult {
    NetworkSuccessStatus mStatus;
    String mContent;
    int mApiCode;
    JSONObject mResponseJson;
    String errorMsg;

    public NetworkSuccessStatus getStatus() {
        return mStatus;
    }

    public String getContent() {
        return mContent;
    }
}
