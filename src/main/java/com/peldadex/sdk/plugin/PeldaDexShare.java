/*
 * Holds one share plugin, made by init from the class the settings name for "share", and passes
 * share requests straight to it. isSupport answers false until init has produced a plugin.
 */
package com.peldadex.sdk.plugin;

import android.app.Activity;

import com.peldadex.sdk.bean.ShareParams;
import com.peldadex.sdk.protocol.IShare;

/** Sharing, handed to the channel's share plugin. */
public class PeldaDexShare {
    private static final PeldaDexShare instance = new PeldaDexShare();

    private IShare plugin;

    public static PeldaDexShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // A later init replaces the plugin. The field stays null when the settings name no class
        // or the class cannot be created.
        plugin = (IShare) Plugins.create("share", activity);
    }

    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    /**
     * The plugin is called without a null check, so init must have produced one before any share
     * call.
     */
    public void share(ShareParams params) {
        plugin.share(params);
    }

    public void shareLink(ShareParams params) {
        plugin.shareLink(params);
    }

    public void sharePhoto(ShareParams params) {
        plugin.sharePhoto(params);
    }
}
