/*
 * An eager singleton that forwards login, register, purchase, custom and lifecycle reports to the
 * "points" plugin. Each call does nothing while the plugin is null.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.protocol.IPoint;

import org.json.JSONObject;

/** Analytics, handed to the channel's points plugin; nothing happens without one. */
public class PeldaDexPoints {
    private static final PeldaDexPoints instance = new PeldaDexPoints();

    private IPoint plugin;

    public static PeldaDexPoints getInstance() {
        return instance;
    }

    public void init() {
        // The plugin is created with a null activity, unlike the pay plugin. onInit runs each time
        // init is called, and only when a plugin was created.
        plugin = (IPoint) Plugins.create("points", null);
        if (plugin != null) {
            plugin.onInit();
        }
    }

    public void reportLogin(UToken token, boolean success) {
        if (plugin != null) {
            // Nothing is queued, so a report made before init, or with no plugin, is dropped.
            plugin.onLoginFinished(token, success);
        }
    }

    public void reportRegister(UToken token, boolean success) {
        if (plugin != null) {
            plugin.onRegister(token, success);
        }
    }

    public void reportPurchase(PayParams params, boolean success) {
        if (plugin != null) {
            plugin.onPurchaseFinished(params, success);
        }
    }

    public void reportCustom(String name, JSONObject data) {
        if (plugin != null) {
            plugin.reportCustom(name, data);
        }
    }

    public void onLogout() {
        if (plugin != null) {
            plugin.onLogout();
        }
    }

    public void onPause() {
        if (plugin != null) {
            plugin.onPause();
        }
    }

    public void onResume() {
        if (plugin != null) {
            plugin.onResume();
        }
    }

    public void onDestroy() {
        if (plugin != null) {
            plugin.onDestory();
        }
    }
}
