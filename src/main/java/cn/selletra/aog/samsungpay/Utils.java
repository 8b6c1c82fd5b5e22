/*
 * Static entry point from Unity for Samsung IAP. Init stores the Unity receiver names, gets the
 * IapHelper for the current activity and creates the two listeners. Pay, ConsumeItems and
 * ConsumedOwnedList then call the helper, and the listeners report back through SendMessage.
 * Before Init, those three calls do nothing because the listener fields are still null.
 */
package cn.selletra.aog.samsungpay;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.unity3d.player.UnityPlayer;

public class Utils {
    private static IapHelper mIapHelper = null;
    private static PaymentAdapter mPaymentAdapter = null;
    private static OwnedListAdapter mOwnedListAdapter = null;

    private static String U3DNotifyClass;
    private static String U3DNotifyMethod;

    public static void Init(int mode, String u3dclass, String u3dmethod){
        U3DNotifyClass = u3dclass;
        U3DNotifyMethod = u3dmethod;
        mIapHelper = IapHelper.getInstance(UnityPlayer.currentActivity);
        // Values above the last OperationMode index are clamped to it; if the enum had three
        // values, mode 7 would select index 2.
        mode = Math.min(HelperDefine.OperationMode.values().length - 1, mode);
        mIapHelper.setOperationMode(HelperDefine.OperationMode.values()[mode]);
        mPaymentAdapter = new PaymentAdapter();
        mOwnedListAdapter = new OwnedListAdapter();
    }

    public static void Pay(String itemid, String extstring){
        if(null != mPaymentAdapter){
            mIapHelper.startPayment(itemid, extstring, false, mPaymentAdapter);
        }
    }

    /**
     * Callers pass a purchase id here; the result arrives in
     * PaymentAdapter.onConsumePurchasedItems.
     */
    public static void ConsumeItems(String productid){
        if(null != mPaymentAdapter){
            mIapHelper.consumePurchasedItems(productid, mPaymentAdapter);
        }
    }

    public static void ConsumedOwnedList(){
        if(null != mOwnedListAdapter){
            // "all" requests every owned item type, and OwnedListAdapter then consumes the
            // consumable ones.
            mIapHelper.getOwnedList("all", mOwnedListAdapter);
        }
    }

    public static void SendMessage(String msg)
    {
        // Uses the receiver class and method stored by Init.
        UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, msg);
    }
}
