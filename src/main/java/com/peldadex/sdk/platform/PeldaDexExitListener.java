/*
 * Declares one callback with no arguments, onGameExit, for the game to implement.
 */
package com.peldadex.sdk.platform;

public interface PeldaDexExitListener {
    void onGameExit();
}
