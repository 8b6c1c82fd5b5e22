package com.peldevik.overseas.sdk.common.state;

/**
 * True between a successful init and the game's quit. The login manager refuses its calls while it
 * is false.
 */
public class SdkState {
    public static boolean active = false;
}
