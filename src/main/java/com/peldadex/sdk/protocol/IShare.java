/*
 * The contract a channel's share plugin implements, called by PeldaDexShare: a support query by
 * method name and three share calls that take ShareParams.
 */
package com.peldadex.sdk.protocol;

import com.peldadex.sdk.bean.ShareParams;

/** A channel's share plugin. */
public interface IShare {
    boolean isSupportMethod(String methodName);

    void share(ShareParams params);

    void shareLink(ShareParams params);

    void sharePhoto(ShareParams params);
}
