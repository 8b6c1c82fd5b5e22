/*
 * Receives whether this device may log in as a tourist.
 */
package com.peldadex.sdk;

public interface CanTouristLoginListener {
    void onTouristResult(boolean result);
}
