// Stand-in for Facebook's share dialog. Sharing asks the host for the Facebook share screen's
// result (action com.facebook.SHARE) under the registered request code: OK → success (extra
// postId), cancelled → cancel, else an error. Empty content is an error at once.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private boolean shouldFailOnDataError;
    private FacebookCallback<Sharer.Result> callback;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShouldFailOnDataError(boolean shouldFailOnDataError) {
        this.shouldFailOnDataError = shouldFailOnDataError;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share failed: " + resultCode));
            }
        });
    }

    public void show(ShareContent content) {
        if (content.isEmpty()) {
            if (shouldFailOnDataError && callback != null) {
                callback.onError(new FacebookException("Nothing to share"));
            }
            return;
        }
        activity.startActivityForResult(new Intent("com.facebook.SHARE"), requestCode);
    }
}
