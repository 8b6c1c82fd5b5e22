/*
 * Adapts the share plugin interface to the OSDK singleton. shareLink and sharePhoto pass straight
 * through, and isSupportMethod answers from the two names listed below.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.bean.ShareParams;
import com.peldadex.sdk.protocol.IShare;
import com.peldadex.sdk.utils.Arrays;

/** The overseas channel's share plugin: links and photos through OSDK. */
public class OSDKShare implements IShare {
    /**
     * Names checked by isSupportMethod; keep this list in step with the methods that forward to
     * OSDK.
     */
    private final String[] supportedMethods = {"shareLink", "sharePhoto"};

    public OSDKShare(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void share(ShareParams params) {
    }

    @Override
    public void shareLink(ShareParams params) {
        OSDK.getInstance().shareLink(params);
    }

    @Override
    public void sharePhoto(ShareParams params) {
        OSDK.getInstance().sharePhoto(params);
    }
}
