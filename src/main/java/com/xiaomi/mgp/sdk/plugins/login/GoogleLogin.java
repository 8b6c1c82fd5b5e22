/*
 * Implements the Google Sign-In login channel on top of GoogleApiClient. init builds sign-in
 * options that ask for the account id, an ID token for the configured client ID and the email,
 * then starts connecting the client. login starts the sign-in activity, signing out first when the
 * client is connected. The host must route the activity result to onActivityResult, which reports
 * success, cancel or failure to the stored callback. The connection callbacks only log, except for
 * one error code that shows a toast.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaLoginRouter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IUser {

    /**
     * Used as the Context for toasts; each login call replaces it with the activity that started
     * the sign-in.
     */
    private Activity context;
    private GoogleApiClient mGoogleApiClient;
    private OnLoginUserCallback userCallback;

    @Override
    public void init(Activity context, SDKConfigurations sdkConfigurations) {

        this.context = context;
        // requestIdToken uses this value as the server client ID, so the session sent on success
        // is an ID token issued for it.
        String googleClientId = sdkConfigurations.getString("google_clientID");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestIdToken(googleClientId).requestEmail().build();
        // This object receives the connection callbacks and failures. connect() is asynchronous,
        // so login can run before the connection is up.
        mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        mGoogleApiClient.connect();
        OverseaLoginRouter.getInstance().setupRouter(Constants.USER_GOOGLE);
    }

    @Override
    public void login(final Activity activity, OnLoginUserCallback userCallback) {
        context = activity;
        this.userCallback = userCallback;
        // When connected, sign-out runs first and the sign-in intent starts only in its result
        // callback, which keeps the two steps in order. When not connected, the intent starts
        // directly and no sign-out happens.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    activity.startActivityForResult(signInIntent, Constants.RequestCode.LOGIN_CHANNEL_GOOGLE);
                }
            });
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            activity.startActivityForResult(signInIntent, Constants.RequestCode.LOGIN_CHANNEL_GOOGLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so this channel can share the host's
        // onActivityResult with others.
        if (requestCode == Constants.RequestCode.LOGIN_CHANNEL_GOOGLE) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d("MiGameSDK", "GoogleLogin call onActivityResult -->" + googleSignInResult.getStatus().getStatusCode());
            if (googleSignInResult.isSuccess()) {
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                Log.d("MiGameSDK", "GoogleLogin call onActivityResult and data -->" + googleSignInResult.getSignInAccount().getDisplayName());
                // Success is reported only when an account is present; uid is the account id and
                // session is the ID token, and extension is always empty.
                if (googleSignInAccount != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("uid", googleSignInAccount.getId());
                        obj.put("session", googleSignInAccount.getIdToken());
                        obj.put("extension", new JSONObject());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (userCallback != null) {
                        userCallback.onLoginUserSuccess(Constants.USER_GOOGLE, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_SUCCESS, obj);
                    }
                }
            } else {
                // Status 8 is reported as a failure and also shows the internal-error toast, even
                // with no callback set. Status 12501 is reported as a cancel, and any other status
                // is a plain failure.
                if (googleSignInResult.getStatus().getStatusCode() == 8) {
                    if (userCallback != null) {
                        userCallback.onLoginUserFailed(Constants.USER_GOOGLE, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_FAILED);
                        Log.e("MiGameSDK", "google service can not be used");
                    }
                    Toast.makeText(context, ResourceHelper.getString(context, "migame_text_google_account_internal_error"), Toast.LENGTH_SHORT).show();
                } else if (googleSignInResult.getStatus().getStatusCode() == 12501) {
                    if (userCallback != null) {
                        userCallback.onLoginUserCancel(Constants.USER_GOOGLE, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_CANCEL);
                        Log.e("MiGameSDK", "google login cancel");
                    }
                } else {
                    if (userCallback != null) {
                        userCallback.onLoginUserFailed(Constants.USER_GOOGLE, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_FAILED);
                        Log.e("MiGameSDK", "google login failed");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a connected client is disconnected. The client object is kept, so a later login
        // sees it as not connected and skips the sign-out step.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("MiGameSDK", "谷歌账号服务链接结果-->" + bundle);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("MiGameSDK", "谷歌账号服务链接挂起-->" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("MiGameSDK", "初始化:谷歌链接失败，请检查谷歌账号服务");

        // Only error code 5 shows the invalid-account toast. Other connection failures are just
        // logged, and login still starts the sign-in intent afterwards.
        if (connectionResult.getErrorCode() == 5) {
            Toast.makeText(context, ResourceHelper.getString(context, "migame_text_google_account_invalid_error"), Toast.LENGTH_SHORT).show();
        }
    }
}
