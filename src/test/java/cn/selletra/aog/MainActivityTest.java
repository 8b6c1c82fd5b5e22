/*
 * Drives MainActivity under Robolectric through UnityHost and checks what it sends back to the
 * game, which the stubs record in UnityPlayer.messages as lines made of an object name, a method
 * name and a JSON body. Before each test, setUp clears the billing stub's paid flag and the
 * message list, starts a fresh activity and logs the shared PeldaDexSDK instance out with code 8.
 * Most tests then call init and signIn in that order. Replies are read back with reply, which
 * keeps only the newest matching line.
 */
package cn.selletra.aog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldevik.overseas.sdk.common.state.SdkState;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.BillingStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A complete game order as the game hands it to Pay. DataExt is a JSON string nested inside
     * the JSON, hence the double escaping, and ProductId is the pack that the product list test
     * shows is kept.
     */
    private static final String PAY = "{\"CurrentDiamond\":60,\"DataExt\":\"{\\\"cp_user_info\\\":\\\"i\\\"}\",\"Price\":0.99,"
            + "\"Currency\":\"USD\",\"ProductId\":\"cn.selletra.aog.google.pack1\",\"ProductName\":\"60 Diamonds\","
            + "\"ProductDesc\":\"60\",\"UserID\":\"r7\",\"Level\":3,\"UserName\":\"Hero\",\"ServerID\":\"11\","
            + "\"ServerName\":\"S1\",\"PayCallback\":\"\",\"GameOrderID\":\"g1\",\"Vip\":\"0\"}";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BillingStore.setPaid(false);
        UnityPlayer.messages.clear();
        activity = UnityHost.start(MainActivity.class);
        // PeldaDexSDK is reached through getInstance, so it is shared between tests; code 8 is the
        // code a logout after sign-in reports in PeldaDexPlatformTest.
        PeldaDexSDK.getInstance().onLogout(8, "");
    }

    /** The last message to the Unity object's method, or null. */
    private static JSONObject reply(String target) {
        String found = UnityHost.lastMessage(target);
        // Returns null instead of failing, so a test can assert that no reply was sent at all.
        return found == null ? null : JSON.parseObject(found);
    }

    private void init() {
        // Init replies through the object named by its first argument, so its OnInit line is
        // looked up under XiaoMiBridge.
        UnityHost.call(() -> activity.Init("XiaoMiBridge", "SG"));
        MiToken.reset();
        assertEquals(0, reply("XiaoMiBridge OnInit").getIntValue("ret_code"));
    }

    private void signIn() {
        // The nanoTime suffix gives each call a new channel account id, so no account already on
        // the stub server can match.
        UnityHost.call(() -> activity.SignInUser("acc" + System.nanoTime(), "key"));
        assertEquals(0, reply("XiaoMiBridge OnLogin").getIntValue("ret_code"));
    }

    @Test
    public void onCreateAsksForStorageAndStartsTheCmgeSdk() {
        // PhoneManager OnInit with code 1 is already recorded once start-up ends, before the game
        // has called anything.
        assertEquals(1, reply("PhoneManager OnInit").getIntValue("code"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.perm_tip), shadowOf(dialog).getMessage().toString());
        // The permission is requested only when the dialog's positive button is pressed; its
        // request code 1111 is the one fed back to onRequestPermissionsResult below.
        UnityHost.call(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(1111, shadowOf(activity).getLastRequestedPermission().requestCode);

        UnityHost.call(() -> activity.onRequestPermissionsResult(1111, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(activity.getString(R.string.no_perm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumOpensOnGrantAndThePickedImageReachesUnity() {
        // A granted read permission on request code 40001 opens the image picker, which is started
        // for result with request code 30000.
        UnityHost.call(() -> activity.onRequestPermissionsResult(40001, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED}));
        UnityHost.Request picker = UnityHost.nextRequest();
        assertEquals(30000, picker.requestCode);
        // receiveResult hands the picked URI back as if the picker had returned, and the URI
        // reaches ImageBridge unchanged.
        UnityHost.call(() -> shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/1"))));
        assertTrue(UnityPlayer.messages.contains("ImageBridge OnImagePicked content://media/1"));
    }

    @Test
    public void aRegionThatIsNoAreaThenInitOnceThenAtOnce() {
        boolean refused = false;
        // MOON is not accepted: Init throws IllegalArgumentException out of the call instead of
        // replying, so the exception is caught here and no OnInit line may exist.
        try {
            activity.Init("XiaoMiBridge", "MOON");
        } catch (IllegalArgumentException e) {
            refused = true;
        }
        assertTrue(refused);
        assertEquals(null, reply("XiaoMiBridge OnInit"));

        init();
        UnityPlayer.messages.clear();
        // This second Init is called directly, not through UnityHost.call, so its reply to the new
        // object must already be recorded when Init returns.
        activity.Init("OtherBridge", "SG");
        assertEquals(0, reply("OtherBridge OnInit").getIntValue("ret_code"));
    }

    @Test
    public void signInUserReachesUnity() {
        init();
        signIn();
        JSONObject login = reply("XiaoMiBridge OnLogin");
        assertNotNull(login.getString("user_id"));
        assertNotNull(login.getString("user_token"));
        // Region SG gives the data centre sgp, the same value PeldaDexPlatformTest expects for
        // PeldaDexArea.SG.
        assertEquals("sgp", login.getString("data_center"));
    }

    @Test
    public void payAnswersAsTheResultMapsAndNotAtAllForAMissingKey() {
        init();
        signIn();
        UnityHost.call(() -> activity.Pay(PAY));
        // Each Pay starts a screen for result; an OK answer is reported as ret_code 1 and a cancel
        // as 2.
        UnityHost.answer(Activity.RESULT_OK, new Intent());
        assertEquals(1, reply("XiaoMiBridge OnPay").getIntValue("ret_code"));

        UnityHost.call(() -> activity.Pay(PAY));
        UnityHost.answer(Activity.RESULT_CANCELED, new Intent());
        assertEquals(2, reply("XiaoMiBridge OnPay").getIntValue("ret_code"));

        // Once the stub server has ended its sessions, the order cannot be fetched: Pay answers
        // ret_code 3 with no screen to answer, and shows the get-order-failed toast.
        StubServer.peldadex().endSessions();
        UnityHost.call(() -> activity.Pay(PAY));
        assertEquals(3, reply("XiaoMiBridge OnPay").getIntValue("ret_code"));
        assertEquals(activity.getString(R.string.peldadex_get_order_failed), ShadowToast.getTextOfLatestToast());

        // Messages are cleared first so that a null reply means the order missing its other keys
        // got no OnPay at all.
        UnityPlayer.messages.clear();
        UnityHost.call(() -> activity.Pay("{\"Price\":0.99}"));
        assertEquals(null, reply("XiaoMiBridge OnPay"));
    }

    @Test
    public void productListKeepsOnlyThePacks() {
        init();
        // Of the two comma-separated ids only the pack survives, giving one product priced $0.99
        // in a reply with act 100.
        UnityHost.call(() -> activity.initProductList("cn.selletra.aog.google.pack1,cn.selletra.aog.monthcard"));
        JSONObject products = reply("XiaoMiBridge OnGetProducts");
        assertEquals(100, products.getIntValue("act"));
        assertEquals(1, products.getJSONArray("products").size());
        assertEquals("$0.99", products.getJSONArray("products").getJSONObject(0).getString("pri"));
    }

    @Test
    public void googleSignInAnsweredAndCancelled() {
        UnityHost.call(() -> activity.googleSignIn("GP", "OnGP"));
        // googleSignIn replies to the object and method it was given; an OK result with an id
        // extra gives err 1 with that id echoed as ext.
        UnityHost.answer(Activity.RESULT_OK, new Intent().putExtra("id", "777"));
        JSONObject answered = reply("GP OnGP");
        assertEquals(1, answered.getIntValue("err"));
        assertEquals("777", answered.getString("ext"));

        UnityHost.call(() -> activity.googleSignIn("GP", "OnGP"));
        UnityHost.answer(Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, reply("GP OnGP").getIntValue("err"));

        // Comparing message counts before and after shows that cleanDefaultAccount and logout send
        // nothing to Unity.
        int before = UnityPlayer.messages.size();
        UnityHost.call(activity::cleanDefaultAccount);
        UnityHost.call(activity::logout);
        assertEquals(before, UnityPlayer.messages.size());
    }

    /**
     * Lifecycle forwarding is checked in Robolectric's captured log under the ReportSDK tag, not
     * in Unity messages.
     */
    private static boolean reported(String step) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportSDK")) {
            if (item.msg.contains("ReportSDK call " + step)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lifecycleReachesTheSdks() {
        init();
        // The log is cleared after init so that only lines written by pause and resume can match.
        ShadowLog.clear();
        UnityHost.pause();
        assertTrue(reported("onPause"));
        UnityHost.resume();
        assertTrue(reported("onResume"));
    }

    @Test
    public void theJoinedCmgeMethodsReachPhoneManager() {
        // The same PhoneManager replies that SdkUtilTest checks on SdkUtil directly, reached here
        // through MainActivity.
        UnityHost.call(activity::GenerateAccountLogin);
        JSONObject generated = reply("PhoneManager OnGenerateAccountLogin");
        assertTrue(generated.getBooleanValue("isNewAccount"));
        String userId = generated.getString("userId");
        // AutoLogin restores the account just generated: the same userId, and no longer marked
        // new.
        UnityHost.call(activity::AutoLogin);
        JSONObject auto = reply("PhoneManager OnAutoLogin");
        assertEquals(userId, auto.getString("userId"));
        assertFalse(auto.getBooleanValue("isNewAccount"));

        UnityHost.call(() -> activity.CommitUserRole("{\"EXTRA_SERVER\":\"S1\",\"EXTRA_SERVERID\":\"11\",\"EXTRA_ROLEID\":\"r7\",\"EXTRA_ROLE\":\"Hero\",\"EXTRA_ROLELEVEL\":\"3\"}"));
        // The stub server keys roles by server id and role id joined with a colon, so
        // EXTRA_SERVERID 11 and EXTRA_ROLEID r7 give 11:r7.
        JSONObject role = StubServer.cmge().roles(Long.parseLong(userId)).get("11:r7");
        assertEquals("Hero", role.getString("roleName"));
        assertEquals("3", role.getString("roleLevel"));
        assertEquals("S1", role.getString("serverName"));

        // Type 1 is answered with an id that is new on each run, so no binding left on the stub
        // server can match it.
        String googleId = "g-" + System.nanoTime();
        UnityHost.call(() -> activity.BindingThirdParty(1));
        UnityHost.answer(Activity.RESULT_OK, new Intent().putExtra("id", googleId));
        assertEquals(googleId, reply("PhoneManager OnBindingThirdParty").getString("openId"));

        // Looking up the same id lists the account generated above first.
        UnityHost.call(() -> activity.GetBindingUserIds(1));
        UnityHost.answer(Activity.RESULT_OK, new Intent().putExtra("id", googleId));
        assertEquals(userId, reply("PhoneManager OnGetBindingUserIds").getJSONArray("userIdList").getString(0));

        UnityHost.call(() -> activity.UnbindingThirdParty(1));
        assertEquals(1, reply("PhoneManager OnUnbindingThirdParty").getIntValue("code"));

        UnityHost.call(activity::GamgeQuit);
        assertFalse(SdkState.active);
    }
}
