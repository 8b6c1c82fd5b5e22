/*
 * Declares one callback that receives an account as a string.
 */
package com.peldadex.sdk.base;

public interface IAcquireAccountListener {
    void onAcquireAccountResult(String account);
}
