/*
 * Shares links and photos through the Facebook share dialog and reports each outcome to
 * MiGameSdk.onShareCompleted. init must run before shareLink or sharePhoto, because it creates the
 * dialog and registers the result callback. The dialog's result reaches the callback only if the
 * host Activity passes its onActivityResult calls to this class.
 */
package com.xiaomi.mgp.sdk.plugins.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

public class FacebookShare implements IShare {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    public void init(Activity activity) {
        // A new CallbackManager is made on every init. The dialog is created only the first time
        // and reused after that, and the callback is registered again against the new manager.
        callbackManager = CallbackManager.Factory.create();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(MiGameSdk.getInstance().getContext());
        }
        // With this flag set, invalid share content is reported through onError rather than being
        // ignored.
        shareDialog.setShouldFailOnDataError(true);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            //分享回调接口
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("MiGameSDK", "facebook share success callback--->" + result.getPostId());
                String shareSuccess = ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_share_facebook_success");
                // Success is reported as 58001 with a localized message. Cancel uses 58003 and
                // error uses 58002.
                MiGameSdk.getInstance().onShareCompleted(58001, shareSuccess);
            }

            @Override
            public void onCancel() {
                Log.d("MiGameSDK", "facebook share cancel callback");
                String shareCancel = ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_share_facebook_cancel");
                MiGameSdk.getInstance().onShareCompleted(58003, shareCancel);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("MiGameSDK", "facebook share failed callback--->" + error.toString());
                String shareFailed = ResourceHelper.getString(MiGameSdk.getInstance().getApplication(), "migame_share_facebook_failed");
                MiGameSdk.getInstance().onShareCompleted(58002, shareFailed);
            }
        }, Constants.RequestCode.SHARE_CHANNEL_FACEBOOK);
    }

    @Override
    public void shareLink(MiGameShareParams params) {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(params.getSourceUrl()))
                .build();
        // Uses the dialog created in init. If init has not been called, shareDialog is still null
        // here, and the same holds in sharePhoto.
        shareDialog.show(linkContent);
    }

    @Override
    public void sharePhoto(MiGameShareParams params) {
        // Shares a single bitmap taken from params as one photo.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(params.getBitmap())
                .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(sharePhotoContent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only when init has already created the manager and the request code
        // is the Facebook share code. Other request codes are left for other handlers.
        if (callbackManager != null && requestCode == Constants.RequestCode.SHARE_CHANNEL_FACEBOOK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
