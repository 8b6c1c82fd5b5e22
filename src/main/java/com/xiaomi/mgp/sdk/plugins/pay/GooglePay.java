/*
 * Runs Google Play in-app purchases through IabHelper. init builds the helper with the configured
 * public key and starts an async setup whose result, in onIabSetupFinished, sets the ready flags
 * and may retry. pay stores the order and callback, then queries the inventory;
 * onQueryInventoryFinished either consumes an already owned copy of the product, after which
 * onConsumeFinished launches the purchase, or launches it directly. The purchase activity's result
 * must reach onActivityResult so the helper can call onIabPurchaseFinished, which consumes the new
 * purchase and reports success. mOrder, payCallback and mContext hold a single order in flight, so
 * a second pay before the first finishes replaces them.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.pay.utils.IabHelper;
import com.xiaomi.mgp.sdk.plugins.pay.utils.IabResult;
import com.xiaomi.mgp.sdk.plugins.pay.utils.Inventory;
import com.xiaomi.mgp.sdk.plugins.pay.utils.Purchase;
import com.xiaomi.mgp.sdk.plugins.pay.utils.SkuDetails;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaPurchaseRouter;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay implements IPay,IabHelper.OnIabSetupFinishedListener,IabHelper.QueryInventoryFinishedListener,
        IabHelper.OnIabPurchaseFinishedListener,IabHelper.OnConsumeFinishedListener{

    private IabHelper mIabHelper;
    private Activity mContext;
    //计数器
    private int indexFlag = 0;
    /**
     * Set by each pay call and read by every later callback of that purchase.
     */
    private MiGameOrder mOrder;
    private OnPurchasePayCallback payCallback;
    private PayProxy.OnQueryProductsListener queryProductsListener;
    /**
     * isIabSetup follows the latest setup result; isReadyPay is set only on response 0 with
     * success and is never cleared, so both must hold for pay to start.
     */
    private boolean isIabSetup = false;
    private boolean isReadyPay = false;
    /**
     * These route onConsumeFinished: isConsumeQuery marks a consume of an owned item before
     * buying, which must be followed by the purchase; isConsumePurchase marks a consume after a
     * finished purchase, which needs nothing further.
     */
    private boolean isConsumeQuery = false;
    private boolean isConsumePurchase = false;

    @Override
    public void init(Activity context, SDKConfigurations config) {
        Log.d("MiGameSDK","GooglePay call init method");
        mContext = context;
        mIabHelper = new IabHelper(mContext, config.getString("googlePay_publicKey"));
        mIabHelper.enableDebugLogging(true, "MiGameSDK");
        // Setup is asynchronous; pay and queryProducts check the flags it sets, so calling them
        // before it finishes makes them fail.
        mIabHelper.startSetup(this);
        PayDataManager.getInstance().autoSendPaySuccessRecord();
        OverseaPurchaseRouter.getInstance().setupRouter(Constants.PAY_GOOGLEPAY);
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d("MiGameSDK","GooglePay callback onIabSetupFinished method");
        if (result == null) {
            Log.e("MiGameSDK","google pay init failed：result=null");
            return;
        }
        // Counted before the response checks, so failures and retries all count.
        indexFlag++;
        isIabSetup = result.isSuccess();
        // Billing unavailable: only a toast is shown, with no retry, and isReadyPay is not set.
        if (result.getResponse() == 3){
            Log.e("MiGameSDK","googlePay onIabSetupFinished failed：BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE");
            Toast.makeText(mContext, ResourceHelper.getString(mContext, "migame_text_google_billing_unavailable"), Toast.LENGTH_SHORT).show();
            return;
        }
        //加入掉线重连机制
        else if (result.getResponse() == 20 && indexFlag < 3) {
            // Disconnect retry: the first and second disconnects give indexFlag 1 and 2 and
            // restart setup; the third makes it 3, skips this branch and, with response 20, leaves
            // isReadyPay unset.
            Log.e("MiGameSDK","googlePay onIabSetupFinished failed：BILLING_RESPONSE_RESULT_SERVICE_DISCONNECTED");
            try{
                mIabHelper.startSetup(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        if (result.getResponse() == 0 && result.isSuccess()) {
            isReadyPay = true;
            Log.d("MiGameSDK","google pay init success");
        }
    }

    @Override
    public void queryProducts(Activity context, final List<String> products, final PayProxy.OnQueryProductsListener listener) {
        // Overwrites mContext, which later purchase launches use.
        this.mContext = context;
        if (mIabHelper == null) {
            Log.e("MiGameSDK","please call init first to make sure your GooglePay work normally");
            return;
    }
        // Only setup success is checked here, not isReadyPay.
        if (!isIabSetup) {
            Log.e("MiGameSDK","setup failed please check your GoogleSevice or GoogleAccount");
            if (listener != null) listener.onQueryProductsFailed(Constants.PAY_GOOGLEPAY, "setup failed please check your GoogleSevice or GoogleAccoun");
            return;
        }
        mIabHelper.queryInventoryAsync(true, products, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                Log.d("MiGameSDK","GooglePay queryProducts queryInventoryAsync-->" + result.isSuccess());
                if (result.isFailure()) {
                    if (listener != null) {
                        listener.onQueryProductsFailed(Constants.PAY_GOOGLEPAY, result.getMessage());
                        Log.d("MiGameSDK", "GooglePay queryProducts queryInventoryAsync Failed-->" + result.toString());
                    }
                    return;
                }
                Map<String, MiGameProduct> map = new HashMap<String, MiGameProduct>();
                // Products without SKU details are skipped, so the map can be smaller than the
                // list, or empty, and is still reported as success; keys are the requested ids.
                if(result.isSuccess() && inv != null)
                for (String productId : products) {
                    SkuDetails skuDetails = inv.getSkuDetails(productId);
                    if (skuDetails == null) {
                        continue;
                    }
                    MiGameProduct product = new MiGameProduct();
                    product.setProductId(skuDetails.getSku());
                    product.setProductTitle(skuDetails.getTitle());
                    // Prices arrive in micros and are turned into a decimal string by
                    // convertPriceAmount.
                    product.setPriceAmount(convertPriceAmount(skuDetails.getPirceAmountMicros()));
                    product.setPriceCurrencyCode(skuDetails.getCurrency());
                    product.setPriceFormatted(skuDetails.getPrice());
                    map.put(productId, product);
                    Log.d("MiGameSDK","priceAmount-->" + product.getPriceAmount());
                    Log.d("MiGameSDK","priceCurrencyCode-->" + product.getPriceCurrencyCode());
                    Log.d("MiGameSDK","priceCurrencyCode-->" + product.getPriceFormatted());
                }
                if (listener != null) {
                    listener.onQueryProductsSuccess(Constants.PAY_GOOGLEPAY, map);
                }
            }
        });
    }

    @Override
    public void pay(Activity context, MiGameOrder order, OnPurchasePayCallback callback) {
        Log.d("MiGameSDK","GooglePay call pay success");
        if (mIabHelper == null) {
            Log.e("MiGameSDK","please call init first to make sure your GooglePay work normally");
            return;
        }
        mContext = context;
        mOrder = order;
        payCallback = callback;

        // Both flags must hold; the inventory query result goes to onQueryInventoryFinished on
        // this object.
        if(isIabSetup && isReadyPay){
            Log.d("MiGameSDK","start queryInventoryAsync before pay");
            mIabHelper.queryInventoryAsync(true, this);
        }else{
            try{
                // Setup is restarted but the payment fails at once; the new setup only helps a
                // later pay call.
                mIabHelper.startSetup(this);
            } catch (Exception e1) {
               e1.printStackTrace();
            }
            if (payCallback != null){
                payCallback.onPaymentFailed(Constants.PAY_GOOGLEPAY, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, "setup failed please check your GoogleSevice or GoogleAccount");
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,Inventory inv){
        Log.d("MiGameSDK","google pay query inventory："+result.toString());
        // A non-zero response counts as failure even when isFailure is false.
        if(result.isFailure() || result.getResponse()!= 0 ){
            if(payCallback != null){
                payCallback.onPaymentFailed(Constants.PAY_GOOGLEPAY, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, result.toString());
            }
            Log.d("MiGameSDK","google pay onQueryInventoryFinished failed："+result.toString());
            return;
        }
        //已经拥有该物品，再次想购买，先消费掉
        if (inv.hasPurchase(mOrder.getProductId()) && inv.getPurchase(mOrder.getProductId()) != null) {
            // An owned copy of the product is consumed first; the flags tell onConsumeFinished to
            // launch the purchase afterwards.
            if(mIabHelper != null){
                mIabHelper.consumeAsync(inv.getPurchase(mOrder.getProductId()), this);
                isConsumePurchase = false;
                isConsumeQuery = true;
            }
            return;
        }
        //未拥有，发起购买
        else {
            //购买商品前携带信息，订单等
            JSONObject item = new JSONObject();
            // The order id goes under cp_order_id and is passed to launchPurchaseFlow as its
            // extra-data string; a put failure leaves the object empty.
            try {
                item.put("cp_order_id", mOrder.getOrderId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //启动购买流程
            if(mIabHelper != null){
                // The purchase UI reports back through onActivityResult with PAY_CHANNEL_GOOGLE,
                // which the helper turns into onIabPurchaseFinished.
                mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), Constants.RequestCode.PAY_CHANNEL_GOOGLE, this,item.toString());
            }
            return;
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result){
        // Success or response 0 continues; on any other result no callback is made.
        if (result.isSuccess() || result.getResponse() == 0) {
            Log.d("MiGameSDK", "Google pay onConsumeFinished："+purchase.getSku());
            // Only the pre-purchase consume leads on; a consume after a purchase ends here because
            // success was already reported.
            if (isConsumeQuery && !isConsumePurchase) {
                //购买之前消费
                if (mIabHelper == null && payCallback != null) {
                    payCallback.onPaymentFailed(Constants.PAY_GOOGLEPAY, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, result.getMessage());
                    Log.d("MiGameSDK", "google pay onConsumeFinished failed："+result.getMessage());
                    return;
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("cp_order_id", mOrder.getOrderId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIabHelper.launchPurchaseFlow(mContext, mOrder.getProductId(), Constants.RequestCode.PAY_CHANNEL_GOOGLE, this, item.toString());
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (!result.isFailure() && result.getResponse() == 0) {
            try{
                Log.d("MiGameSDKv2","purchase.getSku() up 188");
                Log.d("MiGameSDKv2", info.toString());
            }catch(Exception e){
                e.printStackTrace();
            }
            // Only a purchase whose SKU matches the current order is consumed, but success below
            // is reported either way.
            if (info.getSku().equals(mOrder.getProductId())) {
                //购买成功，开始消费
                isConsumePurchase = true;
                isConsumeQuery = false;
                if(mIabHelper != null){
                    mIabHelper.consumeAsync(info, this);
                }
            }
            // The success payload carries the order's money and id, with the purchase signature
            // and its raw JSON from getOriginalJson.
            JSONObject object = new JSONObject();
            try {
                object.put("money", mOrder.getMoney());
                object.put("orderId", mOrder.getOrderId());
                object.put("signature", info.getSignature());
                object.put("signatureData", info.getOriginalJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(payCallback != null){
                // Reported right after consumeAsync is called, without waiting for the consume
                // result.
                payCallback.onPaymentSuccess(Constants.PAY_GOOGLEPAY, object, "success");
            }
        }
        else{
            Log.d("MiGameSDK", "onIabPurchaseFinished --->" + result.getResponse() + "msg--->" + result.getMessage());

            // Response -1005 with failure is reported as a cancel, and every other failure as a
            // payment failure, both with CODE_PAY_CHANNEL_FAILED.
            if(result.isFailure() && result.getResponse() == -1005){
                if(payCallback != null){
                    payCallback.onPaymentCancel(Constants.PAY_GOOGLEPAY, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, result.getMessage());
                }
            }
            else{
                if(payCallback != null){
                    payCallback.onPaymentFailed(Constants.PAY_GOOGLEPAY, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, result.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        Log.d("MiGameSDK","GooglePay onActivityResult(" + RequestCode + "," + ResultCode + "," + data);
        // Only the Google request code is forwarded, and only while the helper exists.
        if (RequestCode == Constants.RequestCode.PAY_CHANNEL_GOOGLE && mIabHelper != null) {
            // pass on the activity result to the helper for handling
            if (mIabHelper.handleActivityResult(RequestCode, ResultCode, data)) {
                Log.d("MiGameSDK","onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    public void onDestroy() {
        if(mIabHelper != null){
            // After dispose the helper is null, so pay and queryProducts log and return with no
            // callback until init runs again.
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    //转换previceAmount的价格
    private String convertPriceAmount(long priceAmountMicros) {
        // Rounds to three decimal places. Example: 1990000 micros gives 1.99; times 1e3 rounds to
        // 1990, and dividing back gives "1.99". 2000000 gives "2.0", since Double.toString keeps
        // one decimal digit.
        double doublePrice = (double) priceAmountMicros / 1000000;
        return Double.toString((double) Math.round(doublePrice * 1e3) / 1e3);
    }
}
