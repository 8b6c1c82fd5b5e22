/*
 * Callback that OpenV2Request invokes on its worker thread when the request ends.
 */
package com.peldadex.sdk.utils.open;

public interface XMOpenV2ResultListener {

    void onResult();
}
