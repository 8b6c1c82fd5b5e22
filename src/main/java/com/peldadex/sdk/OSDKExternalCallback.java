package com.peldadex.sdk;

/** The channel's callbacks for outside entry activities; it has none to take. */
public class OSDKExternalCallback extends ActivityCallbackAdapter {
}
