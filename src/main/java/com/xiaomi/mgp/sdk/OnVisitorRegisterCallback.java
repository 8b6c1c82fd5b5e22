/*
 * Reports whether a visitor registration succeeded, with extra text.
 */
package com.xiaomi.mgp.sdk;

public interface OnVisitorRegisterCallback {
    void OnVisitorRegisterFinished(boolean success, String extra);
}
