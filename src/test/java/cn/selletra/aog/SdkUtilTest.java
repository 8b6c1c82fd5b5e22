/*
 * Exercises SdkUtil, reached through getInstance, directly on a plain Activity, and reads each
 * result back as the newest PhoneManager line in UnityPlayer.messages. setUp clears the paid flag,
 * starts the activity, runs init and then clears the messages, so init's own OnInit cannot satisfy
 * a later lookup. Accounts come from newAccount, and third-party sign-ins are answered with
 * answerSignIn, which feeds the result to SdkUtil.onActivityResult as the activity would. Tests
 * that bind, list or unbind call newAccount first.
 */
package cn.selletra.aog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.common.state.SdkState;
import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import stubs.billing.BillingStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {
    private Activity activity;
    /**
     * The same instance serves every test; setUp runs init on it again with each new activity.
     */
    private final SdkUtil sdk = SdkUtil.getInstance();

    @Before
    public void setUp() throws Exception {
        BillingStore.setPaid(false);
        activity = UnityHost.start(Activity.class);
        UnityHost.call(() -> sdk.init(activity));
        UnityPlayer.messages.clear();
    }

    /** The last message sent to PhoneManager's method. */
    private static JSONObject reply(String method) {
        String found = UnityHost.lastMessage("PhoneManager " + method);
        // Unlike the MainActivityTest helper, a missing reply fails at once, and the failure
        // message lists every recorded line.
        assertNotNull("no " + method + " in " + UnityPlayer.messages, found);
        return JSON.parseObject(found);
    }

    private JSONObject newAccount() {
        UnityHost.call(() -> sdk.GenerateAccountLogin(activity));
        return reply("OnGenerateAccountLogin");
    }

    /** Answers the sign-in screen the SDK asked for, as MainActivity hands on its result. */
    private void answerSignIn(int requestCode, int resultCode, String... extras) {
        // extras are read as name-value pairs, so "id", googleId becomes a single extra named id.
        UnityHost.answer(requestCode, resultCode, sdk::onActivityResult, extras);
    }

    private void bindGoogle(String googleId) {
        UnityHost.call(() -> sdk.BindingThirdParty(activity, 1));
        // Type 1 is answered on request code 10010; type 2 is answered on 64206 in the tests
        // below.
        answerSignIn(10010, Activity.RESULT_OK, "id", googleId);
    }

    @Test
    public void initWithoutNetworkReportsTheNoNetworkText() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init reports code 0, and desc carries the string resource found
        // by name through getIdentifier, spelled as it stands.
        shadowOf(manager).setActiveNetworkInfo(null);
        UnityHost.call(() -> sdk.init(activity));
        JSONObject reply = reply("OnInit");
        assertEquals(0, reply.getIntValue("code"));
        assertEquals(activity.getString(activity.getResources().getIdentifier("cmge_no_netwrok_connected", "string",
                activity.getPackageName())), reply.getString("desc"));
    }

    @Test
    public void autoLoginWithoutSavedAccountFails() {
        UnityHost.call(() -> sdk.AutoLogin(activity));
        JSONObject reply = reply("OnAutoLogin");
        assertEquals(0, reply.getIntValue("code"));
        // Without a saved account the reply has code 0 and no userId key at all.
        assertFalse(reply.containsKey("userId"));
    }

    @Test
    public void userLoginByIdAndUnknownId() {
        String userId = newAccount().getString("userId");
        UnityHost.call(() -> sdk.UserLogin(activity, userId));
        assertEquals(userId, reply("OnUserLogin").getString("userId"));

        // An id that matches no account gets code 0 and the server's desc.
        UnityHost.call(() -> sdk.UserLogin(activity, "999999999"));
        JSONObject refused = reply("OnUserLogin");
        assertEquals(0, refused.getIntValue("code"));
        assertEquals("no such account", refused.getString("desc"));
    }

    @Test
    public void bindGoogleAndFacebook() {
        newAccount();
        String googleId = "g-" + System.nanoTime();
        bindGoogle(googleId);
        JSONObject google = reply("OnBindingThirdParty");
        assertEquals(1, google.getIntValue("code"));
        assertEquals(googleId, google.getString("openId"));

        UnityHost.call(() -> sdk.BindingThirdParty(activity, 2));
        // Type 2 answers carry userId and token extras instead of id, and that userId comes back
        // as the openId.
        answerSignIn(64206, Activity.RESULT_OK, "userId", "fb-" + googleId, "token", "t");
        JSONObject facebook = reply("OnBindingThirdParty");
        assertEquals(1, facebook.getIntValue("code"));
        assertEquals("fb-" + googleId, facebook.getString("openId"));
    }

    @Test
    public void cancelledSignInFailsTheBinding() {
        newAccount();
        UnityHost.call(() -> sdk.BindingThirdParty(activity, 2));
        answerSignIn(64206, Activity.RESULT_CANCELED);
        JSONObject reply = reply("OnBindingThirdParty");
        assertEquals(0, reply.getIntValue("code"));
        assertFalse(reply.containsKey("openId"));
    }

    @Test
    public void bindingUserIdsAreListedReversed() {
        String googleId = "g-" + System.nanoTime();
        // The same id is bound to two accounts, first and then second, so the reversed listing
        // must put second before first.
        String first = newAccount().getString("userId");
        bindGoogle(googleId);
        String second = newAccount().getString("userId");
        bindGoogle(googleId);

        UnityHost.call(() -> sdk.GetBindingUserIds(activity, 1));
        answerSignIn(10010, Activity.RESULT_OK, "id", googleId);
        JSONObject reply = reply("OnGetBindingUserIds");
        assertEquals(1, reply.getIntValue("code"));
        assertEquals(Arrays.asList(second, first), reply.getJSONArray("userIdList").toJavaList(String.class));
        assertEquals(googleId, reply.getString("openId"));
    }

    @Test
    public void unbindOnlyWhatIsBound() {
        newAccount();
        bindGoogle("g-" + System.nanoTime());
        UnityHost.call(() -> sdk.UnbindingThirdParty(activity, 1));
        assertEquals(1, reply("OnUnbindingThirdParty").getIntValue("code"));

        // A second unbind of the same type finds nothing bound and fails with the stated desc.
        UnityHost.call(() -> sdk.UnbindingThirdParty(activity, 1));
        JSONObject again = reply("OnUnbindingThirdParty");
        assertEquals(0, again.getIntValue("code"));
        assertEquals("this account is not bound", again.getString("desc"));
    }

    /**
     * The smallest order map the tests use; feePointId picks the item, and the role values match
     * the ones MainActivityTest commits.
     */
    private static HashMap<String, String> order(String feePointId) {
        HashMap<String, String> order = new HashMap<>();
        order.put(CmgeHwSdkManager.EXTRA_SERVER, "S1");
        order.put(CmgeHwSdkManager.EXTRA_SERVERID, "11");
        order.put(CmgeHwSdkManager.EXTRA_ROLE, "Hero");
        order.put(CmgeHwSdkManager.EXTRA_ROLEID, "r7");
        order.put(CmgeHwSdkManager.EXTRA_FEEPOINTID, feePointId);
        order.put(CmgeHwSdkManager.EXTRA_CALLBACKINFO, "cb");
        return order;
    }

    @Test
    public void unpaidPurchaseFails() {
        long userId = newAccount().getLongValue("userId");
        // When unpaid, the order is still placed on the stub server, which records it as failed,
        // and the purchase screen is gone again, leaving the test activity on top.
        UnityHost.call(() -> sdk.Pay(activity, order("101191397")));
        JSONObject reply = reply("OnPay");
        assertEquals(0, reply.getIntValue("code"));
        assertEquals("101191397", reply.getString("feePointId"));
        assertEquals(Arrays.asList("failed"), StubServer.cmge().orderStatuses(userId));
        assertEquals(activity, UnityHost.top());
    }

    @Test
    public void paidPurchaseIsRecordedAndReported() {
        long userId = newAccount().getLongValue("userId");
        BillingStore.setPaid(true);
        // Once the paid flag is set, the order is recorded as paid and exactly one OnPay line is
        // sent, so success is reported only once.
        UnityHost.call(() -> sdk.Pay(activity, order("101191397")));
        JSONObject reply = reply("OnPay");
        assertEquals(1, reply.getIntValue("code"));
        assertEquals("101191397", reply.getString("feePointId"));
        assertEquals(Arrays.asList("paid"), StubServer.cmge().orderStatuses(userId));
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith("PhoneManager OnPay")).count());
    }

    @Test
    public void emptyOrderFailsAtOnce() {
        // Called without UnityHost.call: an empty map is answered before Pay returns, with
        // feePointId 0.
        sdk.Pay(activity, new HashMap<String, String>());
        JSONObject reply = reply("OnPay");
        assertEquals(0, reply.getIntValue("code"));
        assertEquals("0", reply.getString("feePointId"));
    }

    @Test
    public void refusedOrderShowsTheServerMessage() {
        newAccount();
        UnityPlayer.messages.clear();
        // The server refuses an unknown fee point; no reply is sent until its message dialog is
        // closed with the positive button, button1.
        UnityHost.call(() -> sdk.Pay(activity, order("no-such-item")));
        assertTrue(UnityPlayer.messages.isEmpty());
        Button ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        UnityHost.call(ok::performClick);
        assertEquals(0, reply("OnPay").getIntValue("code"));
    }

    @Test
    public void quitEndsTheSession() {
        newAccount();
        // After GamgeQuit the session is gone, so AutoLogin fails even though an account was just
        // made.
        UnityHost.call(() -> sdk.GamgeQuit(activity));
        assertFalse(SdkState.active);
        UnityHost.call(() -> sdk.AutoLogin(activity));
        assertEquals(0, reply("OnAutoLogin").getIntValue("code"));
    }
}
