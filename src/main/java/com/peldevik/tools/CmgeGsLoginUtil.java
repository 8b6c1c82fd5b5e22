/*
 * Connects Google Sign-In to the ICmgeThirdLogin interface. init only checks that the Google
 * sign-in account class can be found. getButtonView and autoMaticallLogin each store the activity
 * and build a client that requests email and id. A button click, or a finished revoke, calls
 * signIn, which starts the sign-in activity under REQUEST_CODE_SIGN_IN. The host forwards results
 * to setActivityResult, which parses them and reports the account id or a failure to the callback
 * stored by loginPrepare. One of those two methods must run before signIn, because it creates the
 * client and activity it relies on.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CmgeGsLoginUtil implements ICmgeThirdLogin {
	private static final String verison = "2.0.1";
	/**
	 * Null until getButtonView or autoMaticallLogin builds it; signIn dereferences it.
	 */
	private GoogleSignInClient mGoogleApiClient;
	public static final int REQUEST_CODE_SIGN_IN = 10010;
	public GoogleSignInOptions gso;
	private ILoginCallBack callBack = null;
	private Activity mActivity = null;
	private SignInButton loginBtn = null;
	@Override
	public boolean init(Application context) {
		Class<?>cls=ReflexUtil.getClass("com.google.android.gms.auth.api.signin.GoogleSignInAccount");
		// Returns true only when the class is found; no client is created here.
		return cls!=null;
	}

	@Override
	public void loginPrepare(ILoginCallBack callBack, String[] args) {
		// Only stores the callback; the args array is not read.
		this.callBack=callBack;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE_SIGN_IN;
	}

	@Override
	public View getButtonView(Activity activity, int viewType) {
		mActivity =activity;
		gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.build();
		mGoogleApiClient= GoogleSignIn.getClient(mActivity,gso);
		// The button uses the activity's base context; its click starts sign-in with the client
		// built just above.
		loginBtn=new SignInButton(activity.getBaseContext());
		loginBtn.setSize(SignInButton.SIZE_ICON_ONLY);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		return loginBtn;
	}

	@Override
	public void autoMaticallLogin(Activity mainActivity) {
		mActivity=mainActivity;
		gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.build();
		mGoogleApiClient= GoogleSignIn.getClient(mActivity,gso);
		// Revoke the previous grant first so the account chooser is shown again
		mGoogleApiClient.revokeAccess().addOnCompleteListener(mainActivity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				// Runs once the revoke task completes, whether it succeeded or failed.
				signIn();
			}
		});
	}

	private void signIn() {
		Intent signInIntent = mGoogleApiClient.getSignInIntent();
		// The result comes back through the host activity, which must pass it to setActivityResult
		// with this same code.
		mActivity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		// Results under other request codes are ignored, so the host can forward all of them.
		if (requestCode == REQUEST_CODE_SIGN_IN) {
			handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
		}
	}

	private void handleSignInResult(GoogleSignInResult result) {
		try{
			Log.e("google","======="+result.getStatus());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			acct.getDisplayName();
			acct.getEmail();
			acct.getIdToken();
			String userId=acct.getId();
			// Only the account id is reported; the token argument is always null for Google.
			callBack.loginResult(true,userId,null);
		} else {
			callBack.loginResult(false,null,null);
		}
		}catch (Exception e){
			// Any exception while reading the result, such as a missing account, is reported as a
			// failed login.
			callBack.loginResult(false,null,null);
		}
	}

	/**
	 * Nothing is released; the client, activity and callback references stay set.
	 */
	@Override
	public void onDestroy() {

	}
}
