/*
 * Checks the purchase flow in Utils against the billing stub; replies are posted to the main
 * looper and recorded in UnityPlayer.messages. Utils keeps its state in static fields, so setUp
 * nulls each of them by reflection, resets the paid flag and the messages, and installs a fresh
 * current activity. A test calls Init with a mode and the reply target, then Pay or
 * ConsumedOwnedList, then settle, so that posted callbacks have run before the single message is
 * read.
 */
package cn.selletra.aog.samsungpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import stubs.billing.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Before
    public void setUp() throws Exception {
        // This reset needs every static field of Utils to be a non-final reference; set throws on
        // a primitive or a static final field.
        for (Field field : Utils.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        BillingStore.setPaid(false);
        UnityPlayer.messages.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void settle() {
        // Runs everything queued on the main looper; until then the replies are not yet in the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject onlyMessage(String target) {
        // Exactly one message is allowed, and its body is what follows the target and one space,
        // e.g. 19 characters for "SamsungBridge OnPay" plus 1, so the JSON starts at index 20.
        assertEquals(1, UnityPlayer.messages.size());
        String line = UnityPlayer.messages.get(0);
        assertTrue(line, line.startsWith(target + " "));
        return JSON.parseObject(line.substring(target.length() + 1));
    }

    private static List<String> ownedIds() {
        List<String> ids = new ArrayList<>();
        for (BillingStore.Owned owned : BillingStore.owned()) {
            ids.add(owned.purchaseId);
        }
        return ids;
    }

    @Test
    public void unpaidPurchaseReportsFailure() {
        Utils.Init(0, "SamsungBridge", "OnPay");
        Utils.Pay("cn.selletra.aog.google.pack1", "ext-1");
        settle();

        // An unpaid purchase answers act 4, pt samsung_pay and err 0, with an empty ext instead of
        // the one passed, and no orderid.
        JSONObject reply = onlyMessage("SamsungBridge OnPay");
        assertEquals(4, reply.getIntValue("act"));
        assertEquals("samsung_pay", reply.getString("pt"));
        assertEquals("", reply.getString("ext"));
        assertEquals(0, reply.getIntValue("err"));
        assertFalse(reply.containsKey("orderid"));
    }

    @Test
    public void paidConsumableReportsOrderAndIsConsumed() {
        BillingStore.setPaid(true);
        Utils.Init(0, "SamsungBridge", "OnPay");
        Utils.Pay("cn.selletra.aog.google.pack1", "ext-2");
        settle();

        JSONObject reply = onlyMessage("SamsungBridge OnPay");
        assertEquals(1, reply.getIntValue("err"));
        assertEquals("ext-2", reply.getString("ext"));
        // The reported orderid is no longer among the owned purchases, so the consumable was
        // consumed after the purchase.
        assertFalse(ownedIds().contains(reply.getString("orderid")));
    }

    @Test
    public void paidNonConsumableStaysOwnedAndReportsErrZero() {
        BillingStore.setPaid(true);
        int ownedBefore = BillingStore.owned().size();
        Utils.Init(0, "SamsungBridge", "OnPay");
        Utils.Pay("cn.selletra.aog.monthcard", "ext-3");
        settle();

        JSONObject reply = onlyMessage("SamsungBridge OnPay");
        assertEquals(0, reply.getIntValue("err"));
        assertEquals("ext-3", reply.getString("ext"));
        assertFalse(reply.containsKey("orderid"));
        // The month card is not consumed: the owned count grows by one, no orderid is reported,
        // and err is 0 even though it was paid.
        assertEquals(ownedBefore + 1, BillingStore.owned().size());
    }

    @Test
    public void ownedListConsumesOnlyConsumables() {
        Utils.Init(0, "SamsungBridge", "OnPay");
        // These purchases are made straight in the billing stub, so only ConsumedOwnedList can
        // remove them, and it does so without messaging Unity.
        String consumable = BillingStore.buy("cn.selletra.aog.google.pack2", null, null).purchaseId;
        String kept = BillingStore.buy("cn.selletra.aog.monthcard", null, null).purchaseId;
        Utils.ConsumedOwnedList();
        settle();

        assertFalse(ownedIds().contains(consumable));
        assertTrue(ownedIds().contains(kept));
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void payBeforeInitSendsNothing() {
        // Without Init neither call sends anything to Unity.
        Utils.Pay("cn.selletra.aog.google.pack1", "ext");
        Utils.ConsumedOwnedList();
        settle();

        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void failureModeAndOutOfRangeModeReportFailure() {
        BillingStore.setPaid(true);
        // Mode 7 reports failure with err 0 even though the stub would charge.
        Utils.Init(7, "SamsungBridge", "OnPay");
        Utils.Pay("cn.selletra.aog.google.pack1", "ext");
        settle();

        assertEquals(0, onlyMessage("SamsungBridge OnPay").getIntValue("err"));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void negativeModeIsNotClamped() {
        // -1 is passed unchanged, and Init throws ArrayIndexOutOfBoundsException.
        Utils.Init(-1, "SamsungBridge", "OnPay");
    }
}
