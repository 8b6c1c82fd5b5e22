package com.xiaomi.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityHost;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stubs.billing.BillingStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MiGamePlatformTest {
    /** What reached the game's listener, as OSDK would get it. */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Kept from the listener's last visitor or link callback so that a test can finish those flows
     * itself; null until such a callback arrives.
     */
    private OnVisitorRegisterCallback visitorCallback;
    private OnVisitorLinkCallback linkCallback;
    private Activity activity;
    private final MiGamePlatform platform = MiGamePlatform.getInstance();

    private final SDKListener listener = new SDKListener() {
        @Override
        public void onInitResult(int code, String msg) {
            results.add(new Object[]{"init", code, msg});
        }

        @Override
        public void onLoginResult(int code, MiGameUser user) {
            results.add(new Object[]{"login", code, user});
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            results.add(new Object[]{"logout", code, msg});
        }

        @Override
        public void onPayResult(int code, int orderState, String msg) {
            results.add(new Object[]{"pay", code, msg});
        }

        @Override
        public void onQueryProductsResult(int code, Map<String, MiGameProduct> products) {
            results.add(new Object[]{"products", code, products});
        }

        @Override
        public void onShareResult(int code, String msg) {
            results.add(new Object[]{"share", code, msg});
        }

        @Override
        public void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback) {
            visitorCallback = callback;
            // The record holds only isRecent; the callback itself goes to visitorCallback.
            results.add(new Object[]{"visitor", isRecent, null});
        }

        @Override
        public void onLinkVisitorResult(int code, MiGameUser user, OnVisitorLinkCallback callback) {
            linkCallback = callback;
            results.add(new Object[]{"link", code, user});
        }
    };

    @Before
    public void setUp() throws Exception {
        BillingStore.setPaid(false);
        activity = UnityHost.start(Activity.class);
        try (InputStream in = activity.getAssets().open("sdk_locale_settings.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset. Element 1 of the SG entry's target array becomes the server base URL, and a
            // missing key throws JSONException, which fails setUp.
            String settings = new Scanner(in).useDelimiter("\\A").next();
            MiGameSdk.getInstance().setServerBaseUrl(new JSONObject(settings).getJSONObject("SG").getJSONArray("target").getString(1));
        }
        // Runs inside call, so init's worker threads and posted looper work finish before the test
        // starts.
        UnityHost.call(() -> platform.init(activity, listener));
        MiToken.reset();
    }

    /**
     * Scans every record and keeps the last match, so the newest result of that kind wins. When
     * nothing matches, the test fails with the number of records.
     */
    private Object[] last(String kind) {
        Object[] found = null;
        for (Object[] r : results) {
            if (r[0].equals(kind)) {
                found = r;
            }
        }
        assertNotNull("no " + kind + " result in " + results.size(), found);
        return found;
    }

    /** Answers the outside screen the SDK asked for, as the game activity hands its result on. */
    private void answer(int requestCode, int resultCode, String... extras) {
        // UnityHost.answer throws IllegalStateException when no request is waiting or the oldest
        // has another code. It builds an Intent from the extras as key, value pairs, so an odd
        // count throws ArrayIndexOutOfBoundsException.
        UnityHost.answer(requestCode, resultCode, MiGameSdk.getInstance()::onActivityResult, extras);
    }

    /**
     * Channel 1 queues request 9000. The answer carries the id and a token derived from it, and
     * the user comes from the newest login record once its code is checked.
     */
    private MiGameUser loginWithGoogle(String googleId) {
        UnityHost.call(() -> platform.loginChannelUser(activity, 1));
        answer(9000, Activity.RESULT_OK, "id", googleId, "idToken", "token-" + googleId);
        Object[] login = last("login");
        assertEquals(51001, login[1]);
        return (MiGameUser) login[2];
    }

    @Test
    public void sameGoogleAccountKeepsItsUser() {
        String googleId = "g-" + System.nanoTime();
        MiGameUser user = loginWithGoogle(googleId);
        assertEquals(1, user.getChannelId());
        assertEquals(10001, user.getAppId());
        assertTrue(StubServer.mgp().checkAccessToken(user.getUserId(), user.getToken()));
        // A second sign-in with the same id must map to the same user.
        assertEquals(user.getUserId(), loginWithGoogle(googleId).getUserId());
    }

    @Test
    public void facebookLoginGivesTheServersUser() {
        UnityHost.call(() -> platform.loginChannelUser(activity, 9));
        answer(64206, Activity.RESULT_OK, "userId", "fb-" + System.nanoTime(), "token", "t");
        Object[] login = last("login");
        assertEquals(51001, login[1]);
        assertEquals(9, ((MiGameUser) login[2]).getChannelId());
    }

    @Test
    public void cancelledAndFailedSignIns() {
        UnityHost.call(() -> platform.loginChannelUser(activity, 1));
        answer(9000, Activity.RESULT_CANCELED);
        assertEquals(51003, last("login")[1]);

        UnityHost.call(() -> platform.loginChannelUser(activity, 1));
        // RESULT_OK with no id extra still fails, and the failure record carries a null user.
        answer(9000, Activity.RESULT_OK, "statusCode", "10");
        assertEquals(51002, last("login")[1]);
        assertNull(last("login")[2]);
    }

    @Test
    public void platformAccountRegistersLogsInAndChecksThePassword() {
        String account = "p" + System.nanoTime();
        UnityHost.call(() -> platform.loginChannelUser(activity, 13));
        // type finds the field by hint or resource entry name in the shown dialogs and on the top
        // screen, and throws if what it finds is not an EditText.
        UnityHost.type("Account", account);
        UnityHost.type("Password", "secret1");
        UnityHost.click("Register");
        assertEquals(51001, last("login")[1]);
        assertEquals(13, ((MiGameUser) last("login")[2]).getChannelId());

        UnityHost.call(() -> platform.loginChannelUser(activity, 13));
        UnityHost.type("Account", account);
        UnityHost.type("Password", "wrong");
        UnityHost.click("Log in");
        assertEquals(51002, last("login")[1]);
        assertEquals("The password is wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInUserWithTheGamesAccountAndKey() {
        String account = "acc" + System.nanoTime();
        UnityHost.call(() -> platform.signInUser(account, "key-1", "AOG"));
        Object[] first = last("login");
        assertEquals(51001, first[1]);
        assertEquals(22, ((MiGameUser) first[2]).getChannelId());

        UnityHost.call(() -> platform.signInUser(account, "other-key", "AOG"));
        assertEquals(51002, last("login")[1]);
    }

    @Test
    public void anUnreachableServerFailsTheSignIn() throws Exception {
        StubServer.stop();
        try {
            UnityHost.call(() -> platform.signInUser("acc" + System.nanoTime(), "key-1", "AOG"));
            assertEquals(51002, last("login")[1]);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void visitorIsGeneratedAfterConfirmationAndCancelled() {
        UnityHost.call(() -> platform.loginChannelUser(activity, 100));
        UnityHost.click("Confirm");
        assertEquals(false, last("visitor")[1]);
        // Completes the registration through the kept callback, as the game would; only after that
        // does the stored channelId change.
        UnityHost.call(() -> visitorCallback.OnVisitorRegisterFinished(true, "300001"));
        assertEquals(100, SharedPreferencesUtil.getInstance().getInt("channelId", -1));

        UnityHost.call(() -> platform.loginChannelUser(activity, 100));
        UnityHost.click("Cancel");
        // Cancel reports at once, and no SDK screen is left on the stack, so the test activity is
        // back on top.
        assertEquals(51003, last("login")[1]);
        assertEquals(activity, UnityHost.top());
    }

    @Test
    public void chooserLogsInWithThePickedChannelOrCancels() {
        UnityHost.call(() -> platform.loginUser(activity));
        UnityHost.click("Facebook");
        answer(64206, Activity.RESULT_OK, "userId", "fb-" + System.nanoTime(), "token", "t");
        assertEquals(51001, last("login")[1]);

        UnityHost.call(() -> platform.loginUser(activity));
        // Back on the chooser runs inside call, so the finish is processed and the screen is
        // popped before the cancel record is read.
        UnityHost.call(() -> UnityHost.top().onBackPressed());
        assertEquals(51003, last("login")[1]);
    }

    @Test
    public void linkUserBindsTheVisitorToAChosenAccount() {
        UnityHost.call(() -> platform.linkUser(activity));
        UnityHost.click("Google");
        answer(9000, Activity.RESULT_OK, "id", "g-" + System.nanoTime(), "idToken", "t");
        Object[] link = last("link");
        assertEquals(50001, link[1]);
        // Finishing the link through the kept callback stores the chosen channel, here 1 from the
        // clicked button.
        UnityHost.call(() -> linkCallback.onVisitorLinkFinished(true, ""));
        assertEquals("The account is bound.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("channelId", -1));
    }

    @Test
    public void storedSessionIsRenewedOnLogin() {
        MiGameUser user = loginWithGoogle("g-" + System.nanoTime());
        // login() with no channel reuses the session stored by the previous login. The user id
        // stays the same and the token is renewed.
        UnityHost.call(() -> platform.login(activity));
        Object[] login = last("login");
        assertEquals(51001, login[1]);
        assertEquals(user.getUserId(), ((MiGameUser) login[2]).getUserId());
        assertFalse(user.getToken().equals(((MiGameUser) login[2]).getToken()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productsComeFromTheStore() {
        // Channel 1 with one known and one unknown id: only the known id comes back in the map.
        UnityHost.call(() -> platform.queryProducts(1, Arrays.asList("cn.selletra.aog.google.pack1", "unknown")));
        Object[] found = last("products");
        assertEquals(52011, found[1]);
        Map<String, MiGameProduct> products = (Map<String, MiGameProduct>) found[2];
        assertEquals(1, products.size());
        assertEquals("0.99", products.get("cn.selletra.aog.google.pack1").getPriceAmount());

        UnityHost.call(() -> platform.queryProducts(2, Arrays.asList("cn.selletra.aog.google.pack1")));
        assertEquals(520012, last("products")[1]);
    }

    private static MiGameOrder order() {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("cn.selletra.aog.google.pack1");
        order.setProductName("60 Diamonds");
        order.setProductDesc("60 Diamonds");
        order.setQuantity("1");
        order.setMoney("99");
        order.setCpOrderId("cp-1");
        order.setCurrencyType("USD");
        return order;
    }

    @Test
    public void payNeedsALogin() {
        // Without a login, pay reports at once and queues no request, so nextRequest gives null.
        UnityHost.call(() -> platform.pay(activity, order()));
        assertEquals(52002, last("pay")[1]);
        assertTrue(UnityHost.nextRequest() == null);
    }

    @Test
    public void paidPurchaseIsValidatedByTheServerEvenAfterTheSessionExpired() {
        loginWithGoogle("g-" + System.nanoTime());
        StubServer.mgp().expireSessions();
        BillingStore.setPaid(true);
        UnityHost.call(() -> platform.pay(activity, order()));
        answer(9001, Activity.RESULT_OK);
        Object[] pay = last("pay");
        assertEquals(52001, pay[1]);
        assertTrue(StubServer.mgp().isPaid((String) pay[2]));
    }

    @Test
    public void shareLinkAndEmptyPhoto() {
        MiGameShareParams link = new MiGameShareParams();
        link.setType(10010);
        link.setSourceUrl("https://example.org/game");
        UnityHost.call(() -> platform.share(activity, link));
        answer(61009, Activity.RESULT_OK, "postId", "p1");
        assertEquals(58001, last("share")[1]);

        MiGameShareParams photo = new MiGameShareParams();
        photo.setType(10020);
        UnityHost.call(() -> platform.share(activity, photo));
        // A photo share with no image set fails without queuing any request, so no answer is
        // given.
        assertEquals(58002, last("share")[1]);
    }

    @Test
    public void userCenterChangesThePlatformPassword() {
        String account = "p" + System.nanoTime();
        UnityHost.call(() -> platform.loginChannelUser(activity, 13));
        UnityHost.type("Account", account);
        UnityHost.type("Password", "secret1");
        UnityHost.click("Register");

        UnityHost.call(() -> platform.openUserCenter(activity));
        UnityHost.click("Change password");
        UnityHost.type("Account", account);
        UnityHost.type("Password", "secret1");
        UnityHost.type("New password", "secret2");
        UnityHost.click("Change");
        assertEquals("The password is changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyStopsTheLoginPlugins() {
        UnityHost.call(() -> platform.loginChannelUser(activity, 9));
        // The request is taken off the queue by hand and its result is delivered only after
        // onDestroy. The record count must not change, showing that the login plugins no longer
        // react.
        UnityHost.Request request = UnityHost.nextRequest();
        int before = results.size();
        MiGameSdk.getInstance().onDestroy();
        UnityHost.call(() -> MiGameSdk.getInstance().onActivityResult(request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("userId", "fb-1").putExtra("token", "t")));
        assertEquals(before, results.size());
    }
}
