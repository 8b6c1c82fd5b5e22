/*
 * Receives the Samsung IAP owned-products list and requests consumption of each consumable item in
 * it through Utils.ConsumeItems.
 */
package cn.selletra.aog.samsungpay;

import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

public class OwnedListAdapter implements OnGetOwnedListListener {
    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
        // Acts only when errorVo is non-null with error code 0; a null errorVo, a non-zero code or
        // a null list does nothing.
        if (null != errorVo && errorVo.getErrorCode() == 0) {
            if (ownedList != null) {
                for (int i = 0; i < ownedList.size(); i++) {
                    OwnedProductVo ownedProductVo = ownedList.get(i);
                    if (ownedProductVo.getIsConsumable()) {
                        //消耗可消耗的商品
                        Utils.ConsumeItems(ownedProductVo.getPurchaseId());
                    }
                }
            }
        }
    }
}
