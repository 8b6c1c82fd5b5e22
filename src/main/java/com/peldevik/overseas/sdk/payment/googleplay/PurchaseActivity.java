/*
 * Runs one Google Play in-app purchase for a fee point. A background task asks the server for an
 * order, and the reply supplies the order id, the billing public key and the product id. These set
 * up IabHelper, which queries the inventory, consumes any owned purchase of that product, and then
 * launches the purchase flow with the order id as the developer payload. Each result is uploaded
 * as a PayRecord and reported either to a CmgePayListener or back to a PayActivity, depending on
 * which static starter launched the activity. The order info and callback targets live in static
 * fields, so a second start overwrites them.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peldevik.overseas.sdk.common.b.BaseResponse;
import com.peldevik.overseas.sdk.common.b.DeviceUtil;
import com.peldevik.overseas.sdk.common.c.BackgroundTask;
import com.peldevik.overseas.sdk.common.c.JsonUtil;
import com.peldevik.overseas.sdk.common.c.Logger;
import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.LoadingDialogUtil;
import com.peldevik.overseas.sdk.login.e.OrderService;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.a.RecordUploader;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderIdResult;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.payment.common.entity.ProductOrder;
import com.peldevik.overseas.sdk.payment.common.views.MessageDialog;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Inventory;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.payment.googleplay.util.SkuDetails;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class PurchaseActivity extends Activity {
	private static final String TAG = "inApp";
	private Activity activity;
	private Dialog progressDialog;
	private IabHelper iabHelper;
	/**
	 * Set to true just before the purchase flow is launched; consumeListener checks it so that a
	 * consume finishing afterwards neither launches a second flow nor shows an error.
	 */
	private boolean purchaseStarted = false;
	MessageDialog complainDialog;
	/**
	 * True only when started through startWithListener; it decides whether outcomes go to
	 * payListener or to a MessageDialog and payActivity.
	 */
	boolean usesListener = false;
	/**
	 * These three stay empty until handleOrderResponse fills them from the server reply;
	 * initIabHelper must run after that, because publicKey goes into the IabHelper constructor.
	 */
	private String orderId = "";
	private String publicKey = "";
	private String productId = "";
	/**
	 * Set when the user cancels the loading dialog, so that a server reply arriving later does not
	 * start billing.
	 */
	private boolean dialogCancelled = false;
	BackgroundTask<String> orderTask = null;
	private OrderRequest orderRequest;
	/**
	 * The starters set these statics before startActivity, and they outlive each instance; every
	 * site that calls payListener nulls it afterwards, so a listener is called once.
	 */
	private static PayOrderInfo payOrderInfo;
	private static CmgePayListener payListener;
	public static PayActivity payActivity;

	/**
	 * Key of a boolean extra where true means listener mode.
	 */
	public static String extraPayFlag = "GOOGLE_PAY_FIRSR";
	
	/** 启动Google支付界面--带支付回调接口 */
	public static void startWithListener(Context context, PayOrderInfo invokeInfo, CmgePayListener listener) {
		Intent intent = new Intent();
		payOrderInfo = invokeInfo;
		payListener = listener;
		// FLAG_ACTIVITY_NEW_TASK lets the caller start the activity from a Context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extraPayFlag, true);
		intent.setClass(context, PurchaseActivity.class);
		context.startActivity(intent);
	}

	/** 启动Google支付界面--通过统一支付界面回调 */
	public static void startFromPayActivity(PayActivity context, PayOrderInfo invokeInfo) {
		Intent intent = new Intent();
		payOrderInfo = invokeInfo;
		payActivity = context;
		intent.putExtra(extraPayFlag, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PurchaseActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Called only after the order reply has supplied publicKey and productId. A failed setup shows
	 * the init-failure text, and a successful one chains into queryInventoryAsync, which reports
	 * to queryListener.
	 */
	private void initIabHelper() {
		activity = this;
		Log.d(TAG, "创建IAB helper...");
		// 创建IabHelper对象，传入公钥
		iabHelper = new IabHelper(this, publicKey);

		// 开启调试日志打印
		iabHelper.enableDebugLogging(SdkConfig.getInstance().isDebugMode());
		Logger.log("google play开始初始化数据...");
		iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "初化完成.");

				if (!result.isSuccess()) {
					String errorMsg = getResources().getString(
							ResUtil.getStringId(activity, "cmge_pay_googleplay_initfail"));
					showError(errorMsg);
					return;
				}

				Logger.log("初始化in-app biling成功. 查询我们已购买的物品..");
				try {
					iabHelper.queryInventoryAsync(queryListener);
				} catch (IabHelper.AsyncInProgressException e) {
					showError("Error querying inventory. Another async operation in progress.");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Defaults to false when the extra is missing, which gives PayActivity mode.
		usesListener = getIntent().getBooleanExtra(extraPayFlag, false);
		setContentView(ResUtil.getLayoutId(activity,"cmge_pay_activity_googleplay"));
		// Cancelling the loading dialog stops the order task, sends a statusCode -1 failure to the
		// listener in listener mode, and closes the activity.
		progressDialog = LoadingDialogUtil.show(this,new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				dialogCancelled = true;
				
				if (orderTask != null) {
					orderTask.cancel(true);
				}
				if (usesListener && payListener != null) {
					PayCallbackInfo resultInfo = new PayCallbackInfo();
					resultInfo.statusCode = -1;
					resultInfo.feePointId = payOrderInfo.getFeePointId();
					resultInfo.desc = getResources().getString(
					ResUtil.getStringId(activity, "cmge_pay_fail"));
					payListener.onPayFinish(resultInfo);
					payListener = null;
				}

				finish();
			}
		});
		// The JSON from requestOrderId reaches handleOrderResponse through onPostExecute, and the
		// reply decides whether billing setup starts.
		orderTask = new BackgroundTask(){
			/**
			 * 处理订单返回结果
			 */
			protected void handleOrderResponse(String jsonStr) {
				// 先判断对话框是否被取消，如果取消后不再进行支付流程
				if (dialogCancelled) {
					return;
				}

				// The default failure text is replaced by the server message when status is
				// nonzero. Success needs status 0, a non-null OrderIdResult and a ProductOrder
				// parsed from its order detail; any gap falls through to showError. For example,
				// status 0 with an unparsable detail shows the default text.
				String message = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_purchase_failure"));
				if (!StringUtil.isEmpty(jsonStr)) {
					BaseResponse response = (BaseResponse) JsonUtil.parse(BaseResponse.class, jsonStr);
					if (response != null) {
						if (response.status == 0) {
							OrderIdResult orderIdResult = (OrderIdResult) JsonUtil
									.parseData(OrderIdResult.class, jsonStr);
							Logger.log("获取订单号成功:" + jsonStr);
							if (orderIdResult != null) {
								Logger.log(orderIdResult);
								orderId = orderIdResult.getOrderId();
								// 订单详情json
								ProductOrder productOrder = (ProductOrder) JsonUtil.parse(ProductOrder.class,
										orderIdResult.getOrderDetail());
								if (productOrder != null) {
									publicKey = productOrder.getPublicKey();
									productId = productOrder.getProductId();
									initIabHelper();
									return;
								}
							}
						} else {
							message = response.message;
						}
					}
				}
				showError(message);
			}
				
			/**
			 * 后台任务：请求Google订单号
			 * 
			 * @return 服务端返回的json
			 */
			protected String requestOrderId() {

				// Keeps the request in a field because RecordUploader later receives it with each
				// PayRecord; without payOrderInfo it returns null and contacts no server.
				if (orderRequest != null) {
					orderRequest = null;
				}
				if (payOrderInfo == null) {
					return null;
				}
				orderRequest = new OrderRequest();
				orderRequest.setCallBackInfo(payOrderInfo.getCallBackInfo());
				// 51 is the same pay type written into every PayRecord below.
				orderRequest.setPayType(51);
				orderRequest.setRole(payOrderInfo.getRole());
				orderRequest.setRoleId(payOrderInfo.getRoleId());
				orderRequest.setServer(payOrderInfo.getServer());
				orderRequest.setServerId(payOrderInfo.getServerId());
				FeePointInfo feePointInfo = new FeePointInfo();
				feePointInfo.setFeePointId(payOrderInfo.getFeePointId());

				Logger.print("--Start to doing 获取GOOGLE订单号--");
				String jsonStr = OrderService.getInstance(activity).createOrder(orderRequest, feePointInfo);

				return jsonStr;
			}
			@Override
			protected void onPostExecute(Object result) {
				handleOrderResponse((String) result);
			}

			@Override
			protected Object doInBackground() {
				return requestOrderId();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			public Activity getActivity() {
				return PurchaseActivity.this;
			}
				};
				orderTask.execute();
	}

	/**
	 * Releases both dialogs, disposes the helper and cancels the order task.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			LoadingDialogUtil.dismiss(progressDialog);
			progressDialog = null;
		}
		if (complainDialog != null){
			complainDialog.cancel();
			complainDialog = null;
		}
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		if (orderTask != null) {
			orderTask.cancel(true);
			orderTask = null;
		}
	}

	/**
	 * The message is used as a format string whose placeholder gets the device extra info wrapped
	 * in a font tag, or an empty string when that info is null or blank; for example, extra info
	 * "abc" yields ": <font color=\"#ce8373\">abc</font>". A message without a placeholder passes
	 * through unchanged.
	 */
	void showError(String message) {
		LoadingDialogUtil.dismiss(progressDialog);
		Logger.log("**** complain: " + message);
		String ai = DeviceUtil.getExtraInfo(getBaseContext());
		if (ai != null) {
			String format;
			if (ai.trim().length() == 0) {
				format = "";
			} else {
				format = ": <font color=\"#ce8373\">" + ai + "</font>";
			}

			message = String.format(message, format);
		} else {
			message = String.format(message, "");
		}
		Log.d(TAG, "complain..." + message);
		finishWithError(message);

	}

	/**
	 * Passed to launchPurchaseFlow so that handleActivityResult can match the returned result.
	 */
	public static final int REQUEST_CODE_PURCHASE = 10001;

	/**
	 * When the inventory already holds a purchase of productId, its record is uploaded and it is
	 * consumed, and consumeListener then launches the new flow; otherwise the flow is launched
	 * here directly.
	 */
	IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Logger.log("查询操作完成");
			if (result.isFailure()) {
				showError(getResources().getString(
						ResUtil.getStringId(activity,"cmge_pay_purchase_failure")));
				return;
			}

			Logger.log("查询成功！");

			SkuDetails skuDetails = inventory.getSkuDetails(productId);
			if (skuDetails != null){
				System.out.println("skuDetails my:" + skuDetails);
			}
			
			Purchase gasPurchase = inventory.getPurchase(productId);
			if (gasPurchase != null && verifyPurchase(gasPurchase)) {
				Logger.log("属于SKU_GAS");
				PayRecord record = new PayRecord();
				// The order id comes from the old purchase's developer payload, which is the order
				// it was launched with, not the current orderId.
				record.setOrderId(gasPurchase.getDeveloperPayload());
				record.setPayType(51);
				record.setStatus("0");
				record.setResponseCode(String.valueOf(result.getResponse()));
				record.setSignature(gasPurchase.getSignature());
				RecordUploader uploader = new RecordUploader(activity,orderRequest,record);
				uploader.start();

				try {
					iabHelper.consumeAsync(inventory.getPurchase(productId), consumeListener);
				} catch (IabHelper.AsyncInProgressException e) {
					showError("Error consuming gas. Another async operation in progress.");
				}
				return;
			}

			Logger.log("查询完成;购买");
			LoadingDialogUtil.dismiss(progressDialog);
			// Set before the launch so that a later consume callback returns early instead of
			// relaunching.
			purchaseStarted = true;

			try {
				iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_PURCHASE, purchaseListener, orderId);
			} catch (IabHelper.AsyncInProgressException e) {
				showError("Error launching purchase flow. Another async operation in progress.");
			}
		}
	};

	/**
	 * Logs the payload and returns true, so queryListener consumes every owned purchase it finds.
	 */
	boolean verifyPurchase(Purchase p) {
		System.out.println("p.getDeveloperPayload(): " + p.getDeveloperPayload());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Logger.print("LX:PurchaseActivity:onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// When the helper does not accept the result, the default handling runs and the purchase
		// counts as failed.
		if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
			showError(getResources().getString(
					ResUtil.getStringId(activity,"cmge_pay_purchase_failure")));
		} else {
			Logger.log("onActivityResult结果已被IABUtil处理.");
		}
	}

	/**
	 * Builds the PayRecord from the current orderId with status "0", then overrides the fields on
	 * failure. Signed data is cut before its first dot, so "abc.def" becomes "abc"; with no dot,
	 * substring(0, -1) throws and the full data is kept.
	 */
	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Logger.log("购买操作完成: " + result + ", 购买的产品: " + purchase);
			int responseCode = result.getResponse();
			PayRecord record = new PayRecord();
			record.setOrderId(orderId);
			record.setPayType(51);
			record.setStatus("0");
			record.setResponseCode(String.valueOf(result.getResponse()));
			if (purchase != null) {
				String signedData = purchase.getSignedData();
				try {
					signedData = signedData.substring(0, signedData.indexOf("."));
					record.setSignData(signedData);
				} catch (Exception ex) {
					record.setSignData(signedData);
				}
				record.setSignature(purchase.getSignature());
			}
			// On failure the signature field carries the result message instead, and in listener
			// mode a generic failure is reported at once.
			if (result.isFailure()) {
				record.setStatus("-1");
				record.setSignature(result.getMessage());
				RecordUploader uploader = new RecordUploader(PurchaseActivity.this,orderRequest,record);
				uploader.start();
				if (usesListener && payListener != null) {
					PayCallbackInfo resultInfo = new PayCallbackInfo();
					resultInfo.statusCode = -1;
					resultInfo.feePointId = payOrderInfo.getFeePointId();
					resultInfo.desc = activity.getResources().getString(
							ResUtil.getStringId(activity, "cmge_pay_fail"));
					payListener.onPayFinish(resultInfo);
					payListener = null;
					finish();
					return;
				}

				// Response -1005 closes the activity quietly without the complaint dialog; any
				// other failure shows it.
				if (responseCode == -1005) {
					LoadingDialogUtil.dismiss(progressDialog);
					finish();
				} else {
					showError(getResources().getString(
							ResUtil.getStringId(activity,"cmge_pay_purchase_failure")));
				}

				return;
			}

			Logger.log("购买成功.");

			RecordUploader uploader = new RecordUploader(PurchaseActivity.this,orderRequest,record);
			uploader.start();

			// Only a purchase whose SKU is productId is consumed and reported; for any other SKU
			// the record is uploaded but the activity stays open.
			if (purchase.getSku().equals(productId)) {
				Logger.log("购买的产品是金币， 执行消耗操作。");
				// 消耗这次购买，以便可以再次购买
				try {
					// The consume result is not awaited, so success is reported at once;
					// consumeListener then returns early because purchaseStarted is already true.
					iabHelper.consumeAsync(purchase, consumeListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoadingDialogUtil.dismiss(progressDialog);

				PayCallbackInfo resultInfo = new PayCallbackInfo();
				resultInfo.statusCode = 0;
				resultInfo.feePointId = payOrderInfo.getFeePointId();
				resultInfo.desc = activity.getResources().getString(
						ResUtil.getStringId(activity, "cmge_pay_success_des"));

				if (usesListener && payListener != null) {
					payListener.onPayFinish(resultInfo);
					payListener = null;
				} else {
					if (payActivity != null) {
						payActivity.handlePayResult(resultInfo);
					}
				}
				finish();
			}

		}
	};

	/**
	 * 当消费操作结束后的回调
	 */
	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Logger.log("消耗操作完成. 产品为: " + purchase + ", 结果: " + result);

			// This path serves only the consume started from queryListener; after a successful
			// consume of the old purchase it launches the new flow once.
			if (result.isSuccess()) {
				if (purchaseStarted) {
					return;
				}
				purchaseStarted = true;
				LoadingDialogUtil.dismiss(progressDialog);

				try {
					iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_PURCHASE, purchaseListener, orderId);
				} catch (IabHelper.AsyncInProgressException e) {
					showError("Error launching purchase flow. Another async operation in progress.");
				}
			} else {
				// A failed consume after the flow has started is ignored; before that it ends the
				// purchase with the failure text.
				if (purchaseStarted) {
					return;
				}
				LoadingDialogUtil.dismiss(progressDialog);
				showError(getResources().getString(
						ResUtil.getStringId(activity,"cmge_pay_purchase_failure")));
			}
		}
	};

	// 支付失败：回调监听器，或显示提示框
	void finishWithError(String message) {
		if (usesListener && payListener != null) {
			PayCallbackInfo resultInfo = new PayCallbackInfo();
			resultInfo.statusCode = -1;
			resultInfo.feePointId = payOrderInfo.getFeePointId();
			resultInfo.desc = getResources().getString(
			ResUtil.getStringId(activity, "cmge_pay_fail"));

			payListener.onPayFinish(resultInfo);
			payListener = null;
			finish();
		} else {
			complainDialog = new MessageDialog(this, message, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					complainDialog.cancel();
					finish();
				}
			});
			complainDialog.show();
		}

	}
}
