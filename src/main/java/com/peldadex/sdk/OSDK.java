/*
 * Connects PeldaDexSDK to MiGamePlatform and MiGameSdk. initSDK registers a single platform
 * listener whose callbacks turn platform result codes into PeldaDexSDK result codes. The same
 * listener sends tourist creation and tourist linking through PeldaDexLoginController. initSDK
 * also installs an activity callback that passes lifecycle events to MiGameSdk. The other public
 * methods only start platform operations with PeldaDexSDK's context, and their outcomes come back
 * through that listener, so initSDK has to run before them. login, pay and signInUser first set
 * the server base URL again from sdkSettings.channelBaseUrl, so a changed setting takes effect on
 * the next such call.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.OnVisitorLinkCallback;
import com.xiaomi.mgp.sdk.OnVisitorRegisterCallback;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.peldadex.sdk.bean.ShareParams;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.task.BindTouristTask;
import com.peldadex.sdk.task.TouristLoginTask;
import com.peldadex.sdk.utils.JsonParseUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the game SDK (PeldaDexSDK) to MiGamePlatform. It translates platform result codes into
 * PeldaDexSDK result codes and forwards Activity lifecycle events.
 */
public class OSDK
{
	/**
	 * Shared instance, created lazily by getInstance and never reset.
	 */
	private static OSDK mInstance;

	/**
	 * Creation and the null check both happen under the class lock, so callers that arrive
	 * together on the first call all get the same object. The inner synchronized block takes the
	 * same lock again.
	 */
	public static OSDK getInstance()
	{
		synchronized (OSDK.class)
		{
			if (mInstance == null)
			{
				synchronized (OSDK.class)
				{
					mInstance = new OSDK();
				}
			}
		}
		
		return mInstance;
	}

	/**
	 * The server URL and the quiet tourist login flag are set on MiGameSdk before the platform is
	 * initialized with the given activity.
	 */
	public void initSDK(final Activity activity){
		MiGameSdk.getInstance().setServerBaseUrl(PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);//服务器地址在这里设置

		MiGameSdk.getInstance().setNeedTouristLoginQuietly(PeldaDexSDK.getInstance().sdkSettings.needTouristLoginQuietly);

		MiGamePlatform.getInstance().init(activity, new com.xiaomi.mgp.sdk.SDKListener()
        {
            @Override
            public void onInitResult(int code, String resultMessage)
            {
				// Only 51810 reports success (result 1). Both 51811 and every other code report
				// result 2, "init failed".
				switch (code){
					case 51810:
                        PeldaDexSDK.getInstance().onResult(1, "init success");
						break;
					case 51811:
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
						break;
					default:
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
						break;
				}
            }

			@Override
			public void onLoginResult(int code, MiGameUser user) {
				// Only 51001, 51002 and 51003 reach PeldaDexSDK. Any other code is dropped and no
				// result is sent.
				switch (code){
					case 51001:
						// user is used without a null check. Appending "" turns the user ID into a
						// String for the JSON sid.
						String userID = user.getUserId()+"";
						String token = user.getToken();
						// The sid handed to PeldaDexSDK is a JSON string such as
						// {"sid":"123","token":"abc"}, not a bare user ID.
						String sid = encodeLoginResult(userID,token);
						// The tourist flag is cleared before onLoginResult runs, so code reacting
						// to the login already sees a non-tourist account.
						PeldaDexSDK.getInstance().setSdkIsTouristAccount(false);
						PeldaDexSDK.getInstance().onLoginResult(sid);
						break;
					case 51003:
						PeldaDexSDK.getInstance().onResult(43, "login cancel."+"code:"+code);
						break;
					case 51002:
						PeldaDexSDK.getInstance().onResult(5, "login failed."+"code:"+code);
						break;
				}
			}

			@Override
			public void onLogoutResult(int code, String s) {
				// 51011 becomes logout code 8. 51012 and any other code become 9. The platform
				// message is passed through unchanged.
				switch (code){
					case 51011:
						PeldaDexSDK.getInstance().onLogout(8, s);
						break;
					case 51012:
						PeldaDexSDK.getInstance().onLogout(9, s);
						break;
					default:
						PeldaDexSDK.getInstance().onLogout(9, s);
						break;
				}
			}

			@Override
			public void onPayResult(int code, int orderState, String resultMessage) {
				// Only these three codes reach PeldaDexSDK, and other codes are dropped. Appending
				// "" turns a null message into the text "null".
				switch (code){
					case 52001:
						PeldaDexSDK.getInstance().onResult(10, resultMessage+"");
						break;
					case 52002:
						PeldaDexSDK.getInstance().onResult(11, resultMessage+"");
						break;
					case 52003:
						PeldaDexSDK.getInstance().onResult(33, "pay cancel");
						break;
				}
			}

			@Override
			public void onQueryProductsResult(int code, Map<String, MiGameProduct> products) {


				// The map starts empty, so the 520012 branch reports 1016 with no products. Codes
				// that match neither case report nothing.
				Map<String, PeldaDexProduct> productMap = new HashMap<String, PeldaDexProduct>();
				switch (code){
					case 52011:
						// Platform keys are kept as they are. Only the five listed fields are
						// copied into each PeldaDexProduct.
						for (Map.Entry<String, MiGameProduct> entry : products.entrySet()) {
							PeldaDexProduct product = new PeldaDexProduct();
							product.setProductId(entry.getValue().getProductId());
							product.setProductTitle(entry.getValue().getProductTitle());
							product.setPriceFormatted(entry.getValue().getPriceFormatted());
							product.setPriceAmount(entry.getValue().getPriceAmount());
							product.setPriceCurrencyCode(entry.getValue().getPriceCurrencyCode());

							productMap.put(entry.getKey(), product);
						}
						PeldaDexSDK.getInstance().onFetchProductsResult(1015, productMap);
						break;
					case 520012:
						PeldaDexSDK.getInstance().onFetchProductsResult(1016, productMap);
						break;
				}


			}

			@Override
			public void onShareResult(int code, String resultMessage) {
				// 58001 becomes share result 23, and any other code becomes 24.
				switch (code) {
					case 58001:
						PeldaDexSDK.getInstance().onShareResult(23, resultMessage);
						break;
					default:
						PeldaDexSDK.getInstance().onShareResult(24, resultMessage);
				}
			}

			@Override
			public void onGenerateVisitorResult(boolean isRecent, final OnVisitorRegisterCallback runnable) {
				// isRecent is only logged and does not change how the visitor is created.
				Log.e("PeldaDexSDK", "OSDK onGenerateVisitorResult isRecent-->" + isRecent);
				PeldaDexLoginController PeldaDexLoginController = com.peldadex.sdk.PeldaDexLoginController.getInstance();
				// A tourist account is created through PeldaDexLoginController. The
				// platform-supplied callback is optional.
				PeldaDexLoginController.touristLogin(PeldaDexSDK.getInstance().getContext(), new TouristLoginTask.OnLoginFinishedListener() {
					@Override
					public void onResult(UToken token) {
						Log.e("PeldaDexSDK", "OSDK PeldaDexLoginController touristLogin token-->" + token.toString());
						if(runnable != null){
							runnable.OnVisitorRegisterFinished(token.isSuc(), token.getUserID());
						}

						// The platform callback runs before PeldaDexSDK receives the auth result.
						PeldaDexSDK.getInstance().onAuthResult(token);
					}
				});
			}

			@Override
			public void onLinkVisitorResult(int channelReturnCode, MiGameUser miGameUser, OnVisitorLinkCallback runnable) {
				// For any code other than 50001, and for a non-tourist current account, a failed
				// UToken(-1) is reported and the platform callback is never invoked.
				if(channelReturnCode != 50001){
					Log.e("PeldaDexSDK", "bindtourist method is failed because the channel info failed");
					PeldaDexSDK.getInstance().onTouristBindResult(new UToken(-1));
					return;
				}

				if(!PeldaDexSDK.getInstance().getUToken().isTouristAccount()){
					Log.e("PeldaDexSDK", "the current user is not tourist so you can not call linkUser");
					PeldaDexSDK.getInstance().onTouristBindResult(new UToken(-1));
					return;
				}
				String userID = miGameUser.getUserId()+"";
				String token = miGameUser.getToken();
				// The sid uses the same JSON form as a normal login.
				String sid = encodeLoginResult(userID,token);
				// The current tourist token's user ID names the account that is bound to the
				// platform user's sid.
				UToken lastToken = PeldaDexSDK.getInstance().getUToken();
				PeldaDexLoginController PeldaDexLoginController = com.peldadex.sdk.PeldaDexLoginController.getInstance();
				PeldaDexLoginController.bindTouristLogin(PeldaDexSDK.getInstance().getContext(), lastToken.getUserID(), sid, new BindTouristTask.OnBindTouristLoginListener() {
					@Override
					public void onResult(UToken token) {
						Log.e("PeldaDexSDK", "PeldaDexLoginController bindTouristLogin callback token--->" + token.toString());
						if(runnable != null){
							runnable.onVisitorLinkFinished(token.isSuc(), token.getUserID());
						}
						// As in tourist login, the platform callback runs before PeldaDexSDK
						// receives the bind result.
						PeldaDexSDK.getInstance().onTouristBindResult(token);
					}
				});

			}
		});

		PeldaDexSDK.getInstance().setWxEntryActivityCallbacks(new OSDKExternalCallback());

		// 将Activity生命周期事件转发给MiGameSdk
		PeldaDexSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			// All six overrides pass the event to MiGameSdk unchanged. Any other adapter method
			// keeps the ActivityCallbackAdapter behaviour.
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onDestroy()
			{
				MiGameSdk.getInstance().onDestroy();
			}

			@Override
			public void onStop()
			{
				MiGameSdk.getInstance().onStop();
			}

			@Override
			public void onResume()
			{
				MiGameSdk.getInstance().onResume();
			}

			@Override
			public void onPause()
			{
				MiGameSdk.getInstance().onPause();
			}

			@Override
			public void onStart()
			{
				MiGameSdk.getInstance().onStart();
			}

		});
	}

	/**
	 * The result looks like {"sid":"42","token":"t"}. org.json drops a key whose value is null, so
	 * a null token gives {"sid":"42"}. If put throws, the exception is printed and whatever was
	 * already added is returned.
	 */
	private String encodeLoginResult(String userID, String token) {
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("sid", userID);
			obj.put("token", token);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return obj.toString();
	}

	public void login(){
		MiGameSdk.getInstance().setServerBaseUrl(PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);//服务器地址在这里设置
		// The outcome arrives in onLoginResult.
		MiGamePlatform.getInstance().login(PeldaDexSDK.getInstance().getContext());
	}

	public void logout(){
		MiGamePlatform.getInstance().logout();
	}

	public void linkUser(){
		MiGamePlatform.getInstance().linkUser(PeldaDexSDK.getInstance().getContext());
	}

	/**
	 * Uses the same platform call as generateVisitor, but with a channel ID chosen by the caller.
	 */
	public void loginCustom(int channelId){
		MiGamePlatform.getInstance().loginChannelUser(PeldaDexSDK.getInstance().getContext(), channelId);
	}

	public void switchLogin(){
		MiGamePlatform.getInstance().loginUser(PeldaDexSDK.getInstance().getContext());
	}

	/**
	 * The outcome of either share method arrives in onShareResult. The type code is the only thing
	 * that separates a link share from a photo share.
	 */
	public void shareLink(ShareParams shareParams){

		MiGameShareParams shareParams2 = new MiGameShareParams();
		shareParams2.setType(10010);
		shareParams2.setTitle(shareParams.getTitle());
		shareParams2.setContent(shareParams.getContent());
		shareParams2.setSourceUrl(shareParams.getSourceUrl());

		MiGamePlatform.getInstance().share(PeldaDexSDK.getInstance().getContext(), shareParams2);

	}

	public void sharePhoto(ShareParams shareParams){
		MiGameShareParams shareParams2 = new MiGameShareParams();
		shareParams2.setType(10020);
		shareParams2.setTitle(shareParams.getTitle());
		shareParams2.setContent(shareParams.getContent());
		// For photos, sourceName becomes the image name and sourceUrl the image path.
		shareParams2.setImageName(shareParams.getSourceName());
		shareParams2.setImagePath(shareParams.getSourceUrl());

		MiGamePlatform.getInstance().share(PeldaDexSDK.getInstance().getContext(), shareParams2);
	}

	public void fetchProducts(List<String> productIds){
		// Products are always queried under Constants.PAY_GOOGLEPAY. The outcome arrives in
		// onQueryProductsResult.
		MiGamePlatform.getInstance().queryProducts(Constants.PAY_GOOGLEPAY, productIds);
	}

	public void pay(PayParams payParams)
	{
		double price = payParams.getPrice();
		// Going through Double.toString keeps the decimal text exact. For 0.29, the string route
		// gives 29, while multiplying the double by 100 gives 28.999999999999996. intValue drops
		// any remaining fraction, so 1.005 becomes 100.
		BigDecimal bg = new BigDecimal(Double.toString(price));
		price = bg.multiply(new BigDecimal(Integer.toString(100))).intValue();//马甲包单位是分

		MiGameOrder order = new MiGameOrder();
		order.setProductId(payParams.getProductId());
		order.setProductName(payParams.getProductName());
		order.setProductDesc(payParams.getProductDesc());
		// Quantity and money are passed to the platform order as strings.
		order.setQuantity(payParams.getBuyNum()+"");
		order.setMoney((int) price+"");
		order.setCpOrderId(payParams.getOrderID());
		order.setCurrencyType(payParams.getCurrencyType());
		//扩展字段
		try {
			// If the extension is not valid JSON, the exception is printed and the order goes out
			// without the transparent field.
			JSONObject jo =  new JSONObject(payParams.getExtension());
			order.setCpTransparent(JsonParseUtil.getString(jo, "cp_user_info"));//透传字段
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MiGameSdk.getInstance().setServerBaseUrl(PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);//服务器地址在这里设置
		// The outcome arrives in onPayResult.
		MiGamePlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), order);
	}

	public void openUserCenter(){
		MiGamePlatform.getInstance().openUserCenter(PeldaDexSDK.getInstance().getContext());
	}

	//游客登录
	public void generateVisitor(){
		MiGamePlatform.getInstance().loginChannelUser(PeldaDexSDK.getInstance().getContext(), Constants.USER_VISITOR);
	}

	public void signInUser(UserExtraData data, boolean loginSuc){
		Log.d("PeldaDexSDK", "signInUser-->" + data.getChanelUserId());
		// The channel token is logged only as null or "***", never as its value. loginSuc is
		// logged but does not affect the call.
		Log.d("PeldaDexSDK", "signInUser-->" + (data.getChannelToken() == null ? "null" : "***"));
		Log.d("PeldaDexSDK", "signInUser-->" + (loginSuc ? "true" : "false"));
		Log.d("PeldaDexSDK", "signInUser-->try to set osdk ChannelBaseUrl");
		MiGameSdk.getInstance().setServerBaseUrl(PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);//服务器地址在这里设置
		MiGamePlatform.getInstance().signInUser(data.getChanelUserId(), data.getChannelToken(), data.getChannelDesc());
	}

}
