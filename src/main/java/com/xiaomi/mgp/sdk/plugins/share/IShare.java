/*
 * Contract for a share channel plugin: set up with an activity, then asked to share a link or a
 * photo.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;

/** A share channel's plugin. */
public interface IShare {
    void init(Activity activity);

    void shareLink(MiGameShareParams params);

    void sharePhoto(MiGameShareParams params);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
