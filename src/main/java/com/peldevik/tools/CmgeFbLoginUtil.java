/*
 * Connects Facebook login to the ICmgeThirdLogin interface. init first confirms the Facebook
 * LoginManager class is present, then starts the SDK and creates the CallbackManager. loginPrepare
 * logs out any earlier session and registers a callback on the shared LoginManager. The host feeds
 * activity results into that CallbackManager through setActivityResult. On success a Graph request
 * for token_for_business runs, and the stored ILoginCallBack receives the user id plus that token,
 * or the user id alone. init must succeed before loginPrepare or setActivityResult, since both use
 * the CallbackManager it creates.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONObject;

public class CmgeFbLoginUtil implements ICmgeThirdLogin {
	private static final String verison = "2.0.1";
	private String Tag = "FbLoginUtil";
	private Button loginButton = null;
	/**
	 * Created only in init, so it stays null if init returned false before creating it, and
	 * setActivityResult would then throw.
	 */
	private CallbackManager fbCallbackManager = null;
	/**
	 * Filled from the access token inside the Graph callback, just before the result is reported.
	 */
	private String userId = null;
	private FacebookCallback<LoginResult> fbCall = null;
	private ILoginCallBack loginCallBack = null;

	@Override
	public boolean init(Application context) {
		// The SDK is touched only when ReflexUtil returns a class; a null result makes init report
		// false without initializing anything.
		Class<?> cls = ReflexUtil.getClass("com.facebook.login.LoginManager");
		if (cls != null) {
			try {
				FacebookSdk.sdkInitialize(context);
				fbCallbackManager = CallbackManager.Factory.create();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public void loginPrepare(ILoginCallBack callBack, String[] args) {
		// Logs out before each new attempt, so a stale session is not reused; cancel and error do
		// the same.
		clean();
		loginCallBack = callBack;
		fbCall = new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				clean();
				loginCallBack.loginResult(false, null, null);
			}

			@Override
			public void onError(FacebookException error) {
				clean();
				loginCallBack.loginResult(false, null, null);
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				// Success is not reported here; getBusinessToken reports it once its Graph request
				// completes.
				getBusinessToken(loginResult.getAccessToken());
			}
		};
		// Each call registers a new callback object on the singleton LoginManager, replacing the
		// fbCall stored here.
		LoginManager.getInstance().registerCallback(fbCallbackManager, fbCall);
	}

	@Override
	public int getRequestCode() {
		// setActivityResult does not compare against this value; it forwards every result.
		return 64206;
	}

	@Override
	public View getButtonView(Activity activity, int viewType) {
		// A new button is built on each call and stored in loginButton; no click handler is
		// attached here.
		loginButton = new LoginButton(activity);
		return loginButton;
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		fbCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		clean();
	}

	private void getBusinessId(final AccessToken mAccessToken) {
		Bundle parameters = new Bundle();
		parameters.putString("fields", "ids_for_business");
		GraphRequest request = new GraphRequest(mAccessToken, "/me/",
				parameters, HttpMethod.GET, new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						if (response != null) {
							Log.e("TFB", response.getJSONObject().toString());
						}
					}
				});
		request.executeAsync();
	}

	private void getBusinessToken(final AccessToken accessToken) {
		Bundle parameters = new Bundle();
		parameters.putString("fields", "token_for_business");
		GraphRequest request = new GraphRequest(accessToken, "/me/",
				parameters, HttpMethod.GET, new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {
						// Read before the response is examined, so the user id is reported even
						// when the Graph request fails.
						userId = accessToken.getUserId();
						if (response != null) {
							JSONObject graphObject = response.getJSONObject();
							if (graphObject != null) {
								String uid = graphObject.optString("id");
								// The null default makes a missing field null rather than an empty
								// string, and the check below treats blank values as missing too.
								String returnUid = graphObject.optString(
										"token_for_business", null);
								if (returnUid != null
										&& !(returnUid.trim().equals(""))) {
									Log.e(Tag,
											"on...........FacebookCallback....graphObject:"
													+ graphObject.toString());
									Log.e(Tag,
											"on...........FacebookCallback....userid:"
													+ userId);
									loginCallBack.loginResult(true, userId,
											returnUid);
									return;
								}
							}
							// The error is only logged; control falls through to the success
							// report without a token.
							if (response.getError() != null) {
								Log.e("CmgeFbLoginUtil", "errMsg:"
										+ response.getError().getErrorMessage()
										+ "; errCode:"
										+ response.getError().getErrorCode());
							}
						}
						// Without a business token the login still succeeds with the user id only
						loginCallBack.loginResult(true, userId, null);
					}
				});
		request.executeAsync();
	}

	@Override
	public void autoMaticallLogin(Activity mainActivity) {
		// Asks only for public_profile; the outcome arrives through setActivityResult and the
		// callback that loginPrepare registered.
		LoginManager.getInstance().logInWithReadPermissions(mainActivity,
				Arrays.asList("public_profile"));
	}

	/**
	 * Static, so it logs out the shared LoginManager session regardless of which instance calls
	 * it.
	 */
	public static void clean() {
		LoginManager.getInstance().logOut();
	}

	@SuppressWarnings("unused")
	private void customizedLoginBtn(int viewType) {
		loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		loginButton.setCompoundDrawablePadding(0);
		loginButton.setPadding(0, 0, 0, 0);
		loginButton.setText("");
		loginButton.setTextSize(24);
	}
}
