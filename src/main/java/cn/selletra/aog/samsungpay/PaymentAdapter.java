/*
 * Handles Samsung IAP payment results. Each onPayment call builds one JSON message for Unity
 * through Utils.SendMessage. For a successful consumable purchase, it first asks
 * Utils.ConsumeItems to consume the item. The same instance also receives consume results, which
 * send no message.
 */
package cn.selletra.aog.samsungpay;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentAdapter implements OnPaymentListener, OnConsumePurchasedItemsListener {

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        // act and pt are fixed values; ext echoes the purchase's pass-through parameter, or ""
        // when purchaseVo is null.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("act", 4);
        map.put("pt", "samsung_pay");
        Boolean success = false;
        if(null != purchaseVo){
            map.put("ext", purchaseVo.getPassThroughParam());
        }
        else{
            map.put("ext", "");
        }
        if (null != errorVo) {
            if (errorVo.getErrorCode() == 0) {
                // Success needs a non-null errorVo with code 0 and a consumable purchaseVo; only
                // then is orderid, the purchase id, added. A successful non-consumable purchase is
                // reported as err 0.
                if (null != purchaseVo && purchaseVo.getIsConsumable()) {
                    // You should consume purchased items when the items are consumable.
                    Utils.ConsumeItems(purchaseVo.getPurchaseId());
                    map.put("orderid", purchaseVo.getPurchaseId());
                    success = true;
                }
            }
        }
        if(success){
            map.put("err", 1);//支付成功
        }
        else{
            map.put("err", 0);//支付失败
        }
        Utils.SendMessage(new JSONObject(map).toString());
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeVoList) {
        if (errorVo != null) {
            int code = errorVo.getErrorCode();
        }
    }

}
