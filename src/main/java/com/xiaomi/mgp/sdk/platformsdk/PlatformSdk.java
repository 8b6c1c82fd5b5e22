/*
 * Holds the context the platform account code was set up with, and reads its server URL from the
 * SDK settings, which needs a successful MiGameSdk init first.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.content.Context;

import com.xiaomi.mgp.sdk.MiGameSdk;

/** The platform account SDK's context and server (the setting PLATFORM_BASE_URL). */
public class PlatformSdk {
    private static final PlatformSdk instance = new PlatformSdk();

    private Context context;

    public static PlatformSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return MiGameSdk.getInstance().getSdkConfigurations().getString("PLATFORM_BASE_URL");
    }
}
