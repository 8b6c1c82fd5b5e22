/*
 * Transport outcome held in RequestResult.mStatus, apart from the API code.
 */
package com.xiaomi.mgp.sdk.utils.net;

public enum NetworkSuccessStatus {
    OK,
    NOT_OK,
    IO_ERROR,
    URL_NONE,
    NO_ANYMORE
}
