/*
 * Starts guest login, binding of a guest account to a named account, and the launch-time choice of
 * login path for the SDK, handing each network step to a task object started with execute().
 * lastTimeLogin reads two stored flags and picks one of three paths. A new user gets a
 * guest-eligibility check, a user whose last login was as a guest gets a guest login, and any
 * other user goes to the user plugin's login. The outcomes are reported back to PeldaDexSDK.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Context;

import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.task.BindTouristTask;
import com.peldadex.sdk.task.CanTouristloginTask;
import com.peldadex.sdk.task.TouristLoginTask;
import com.peldadex.sdk.utils.SharedPreferenceUtil;

public class PeldaDexLoginController {

	/**
	 * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
	 * constructed instance.
	 */
	private volatile static PeldaDexLoginController mInstance;

	public static PeldaDexLoginController getInstance() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner one stops two threads that both saw null from each creating an instance.
		if (mInstance == null) {
			synchronized (PeldaDexLoginController.class) {
				if (mInstance == null) {
					mInstance = new PeldaDexLoginController();
				}
				return mInstance;
			}
		}
		return mInstance;
	}

	/**
	 * 检查是否可以游客登录
	 *
	 * @param listener 回调接口
	 */
	public void checkTouristLogin(CanTouristLoginListener listener) {
		new CanTouristloginTask(listener).execute();
	}


	/**
	 * 游客登录
	 *
	 * @param activity 登录的窗体
	 * @param listener 回调接口
	 */
	public void touristLogin(Activity activity, TouristLoginTask.OnLoginFinishedListener listener) {
		new TouristLoginTask(listener).execute();
	}

	/**
	 * 绑定游客账号到指定账号
	 *
	 * @param activity  绑定的窗体
	 * @param accountId 账号
	 * @param pwd       密码
	 * @param listener  回调接口
	 */
	public void bindTouristLogin(Activity activity, String accountId,
								 String pwd, BindTouristTask.OnBindTouristLoginListener listener) {
		// Appending an empty string hands the task accountId as a String, so a null accountId
		// arrives as the text "null".
		new BindTouristTask(listener).execute(accountId + "", pwd);
	}


    public void lastTimeLogin(Activity activity) {
        //如果是新用户
        if (isNewUser(activity)) {
            checkTouristLogin(new CanTouristLoginListener() {

                @Override
                public void onTouristResult(boolean result) {
                    if (result) {
                        PeldaDexSDK.getInstance().onFirstTouristLogin();
                    } else {
                        PeldaDexSDK.getInstance().onAuthResult(new UToken(18));
                    }

                }

            });
        } else {
            //非新用户
            if (isPreviousLoginTourist(activity)) {
                PeldaDexLoginController.getInstance().touristLogin(activity, new TouristLoginTask.OnLoginFinishedListener() {

                    @Override
                    public void onResult(UToken token) {
                        PeldaDexSDK.getInstance().onAuthResult(token);
                    }


                });
            } else {
                // The context is set before login() so the SDK already holds this activity when
                // the plugin's login runs.
                PeldaDexSDK.getInstance().setContext(activity);
                PeldaDexUser.getInstance().login();
            }
        }
    }


    /**
     * <p>Description: 判断上次登录方式是否为游客</p>
     */
    private boolean isPreviousLoginTourist(Context cxt) {
        return SharedPreferenceUtil.getInstance(cxt.getApplicationContext()).getBoolean("PREVIOUS_LOGIN_IS_TOURIST", true);
    }


    /**
     * <p>Description: 判断是否为新用户</p>
     */
    private boolean isNewUser(Context cxt) {
        return SharedPreferenceUtil.getInstance(cxt.getApplicationContext()).getBoolean("IS_NEW_USER", true);
    }

}
