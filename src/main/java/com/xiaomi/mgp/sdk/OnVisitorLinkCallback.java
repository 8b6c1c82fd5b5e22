/*
 * Reports whether a visitor link succeeded, with extra text.
 */
package com.xiaomi.mgp.sdk;

public interface OnVisitorLinkCallback {
    void onVisitorLinkFinished(boolean isSuccess, String extra);
}
