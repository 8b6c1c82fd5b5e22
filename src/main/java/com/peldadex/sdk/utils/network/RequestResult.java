/*
 * An immutable pair of a transport status and the response text. Only code in this package can
 * build one, since the constructor is package-private.
 */
package com.peldadex.sdk.utils.network;

/** A request's transport status and body. */
public class RequestResult {
    private final NetworkSuccessStatus status;
    /**
     * Null unless the status is OK.
     */
    private final String content;

    RequestResult(NetworkSuccessStatus status, String content) {
        this.status = status;
        this.content = content;
    }

    public NetworkSuccessStatus getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
