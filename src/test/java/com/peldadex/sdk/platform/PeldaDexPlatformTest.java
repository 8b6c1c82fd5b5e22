package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexArea;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.bean.ShareParams;
import com.peldadex.sdk.bean.UPurchase;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.helper.Base64Uitls;
import com.unity3d.player.UnityHost;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.onetrack.OneTrack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.billing.BillingStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PeldaDexPlatformTest {
    /** What reached the game's listener: the callback's name, its code and its payload. */
    private final List<Object[]> results = new ArrayList<>();
    private Activity activity;
    private final PeldaDexPlatform platform = PeldaDexPlatform.getInstance();
    /**
     * Captured when the test instance is built, so tearDown can put back whatever default was in
     * force.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Each callback is stored under a fixed name; callbacks without a code store 0, and
     * onPurchaseResult keeps the message rather than the purchase.
     */
    private final PeldaDexInitListener listener = new PeldaDexInitListener() {
        private void add(String name, int code, Object payload) {
            results.add(new Object[]{name, code, payload});
        }

        public void onResult(int code, String msg) { add("result", code, msg); }
        public void onInitResult(int code, String msg) { add("init", code, msg); }
        public void onCustomInitResult(String result) { add("customInit", 0, result); }
        public void onLoginResult(int code, UToken token) { add("login", code, token); }
        public void onSwitchAccount(UToken token) { add("switch", 0, token); }
        public void onTouristBindResult(int code, UToken token) { add("bind", code, token); }
        public void onFirstTouristLogin() { add("firstTourist", 0, null); }
        public void onLogout(int code, String msg) { add("logout", code, msg); }
        public void onPrivacyResult(int code, String msg) { add("privacy", code, msg); }
        public void onPurchaseResult(int code, String msg, UPurchase purchase) { add("purchase", code, msg); }
        public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products) { add("products", code, products); }
        public void onRechargeResult(int code, PeldaDexOrder order) { add("recharge", code, order); }
        public void onPayResult(int code, String msg) { add("pay", code, msg); }
        public void onSinglePayResult(int code, PeldaDexOrder order) { add("singlePay", code, order); }
        public void onShareResult(int code, String msg) { add("share", code, msg); }
        public void onDestroy() { add("destroy", 0, null); }
    };

    @Before
    public void setUp() throws Exception {
        BillingStore.setPaid(false);
        activity = UnityHost.start(Activity.class);
        // PeldaDexSDK comes from getInstance and is shared between tests, so it is logged out here
        // with code 8 before each test.
        PeldaDexSDK.getInstance().onLogout(8, "");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private void init(PeldaDexArea area) {
        UnityHost.call(() -> platform.init(activity, area, listener));
        MiToken.reset();
    }

    private Object[] last(String kind) {
        // Scans the whole list and keeps the last match, so the newest result of a kind wins; a
        // missing kind fails and names that kind.
        Object[] found = null;
        for (Object[] r : results) {
            if (r[0].equals(kind)) {
                found = r;
            }
        }
        assertNotNull("no " + kind + " result", found);
        return found;
    }

    /** Answers the outside screen the SDK asked for, as the game activity hands its result on. */
    private void answer(int requestCode, int resultCode, String... extras) {
        UnityHost.answer(requestCode, resultCode, PeldaDexSDK.getInstance()::onActivityResult, extras);
    }

    private UToken signIn() {
        UserExtraData data = new UserExtraData();
        data.setChannelDesc("AOG");
        // A new channel user id on each call makes every signIn a new account; login code 4 is
        // what a successful login reports.
        data.setChanelUserId("acc" + System.nanoTime());
        data.setChannelToken("key");
        UnityHost.call(() -> platform.signInUser(activity, data, false));
        Object[] login = last("login");
        assertEquals(4, login[1]);
        return (UToken) login[2];
    }

    private UToken touristLogin() {
        UnityHost.call(() -> platform.touristLogin(activity));
        // The tourist login waits on a dialog and completes only once Confirm is pressed.
        UnityHost.click("Confirm");
        Object[] login = last("login");
        assertEquals(4, login[1]);
        return (UToken) login[2];
    }

    private Intent startedPage() {
        // The intent of whichever activity is now on top, which is the page just opened.
        return UnityHost.top().getIntent();
    }

    @Test
    public void initForAFixedRegionSgAndGlobal() {
        // The IMEI is set on the telephony shadow before init, which reads it into
        // DeviceUtils.sImei.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei(0, "356938035643809");
        init(PeldaDexArea.SG);
        assertEquals(1, last("init")[1]);
        assertEquals("356938035643809", DeviceUtils.sImei);
        assertEquals("http://127.0.0.1:18480/mgp/", PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);

        results.clear();
        init(PeldaDexArea.GLOBAL);
        assertEquals(1, last("init")[1]);
        // GLOBAL stores US under pref_key_openv2_env in the peldadex_sdk preferences and adds a us
        // segment to the base URL.
        assertEquals("US", activity.getSharedPreferences("peldadex_sdk", Context.MODE_PRIVATE)
                .getString("pref_key_openv2_env", ""));
        assertEquals("http://127.0.0.1:18480/peldadex/us/", PeldaDexSDK.getInstance().sdkSettings.getBaseUrl());
    }

    @Test
    public void cnTakesTheDevicesRegionAndARegionInNoListFallsBackToSingapore() {
        // CN takes its region from the default locale; under the locale the test starts with, it
        // gives the mgp/us/ channel URL and the data centre or1.
        init(PeldaDexArea.CN);
        assertEquals(1, last("init")[1]);
        assertEquals("http://127.0.0.1:18480/mgp/us/", PeldaDexSDK.getInstance().sdkSettings.channelBaseUrl);
        assertEquals("or1", signIn().getDataCenter());

        results.clear();
        // ja_JP, which by the test's name is in no region list, gives a base URL with no region
        // segment.
        Locale.setDefault(new Locale("ja", "JP"));
        init(PeldaDexArea.CN);
        assertEquals(1, last("init")[1]);
        assertEquals("http://127.0.0.1:18480/peldadex/", PeldaDexSDK.getInstance().sdkSettings.getBaseUrl());
    }

    @Test
    public void signInUserGivesTheSdkTokenAndIsReported() {
        init(PeldaDexArea.SG);
        OneTrack.events.clear();
        UToken token = signIn();
        assertTrue(token.isSuc());
        assertFalse(token.isTouristAccount());
        assertEquals("sgp", token.getDataCenter());
        // Both OneTrack events are matched as text: the login event by its tip and app fields, the
        // quality event by the stub host.
        assertTrue(OneTrack.events.stream().anyMatch(e -> e.startsWith("login ") && e.contains("tip=165.63.2.1.2490")
                && e.endsWith(" app=30001")));
        assertTrue(OneTrack.events.stream().anyMatch(e -> e.startsWith("service_quality ") && e.contains("host=127.0.0.1")));
    }

    @Test
    public void loginThroughTheChooserAndLoginCustom() {
        init(PeldaDexArea.SG);
        UnityHost.call(() -> platform.login(activity));
        UnityHost.click("Google");
        // Google results come back on request code 9000 with id and idToken extras.
        answer(9000, Activity.RESULT_OK, "id", "g-" + System.nanoTime(), "idToken", "t");
        assertEquals(4, last("login")[1]);

        // loginCustom with 9 is answered on 64206, the same request code as the Facebook results,
        // and a cancel there gives login code 43.
        UnityHost.call(() -> platform.loginCustom(activity, "9"));
        answer(64206, Activity.RESULT_CANCELED);
        assertEquals(43, last("login")[1]);
    }

    @Test
    public void switchAccountOpensTheChooser() {
        init(PeldaDexArea.SG);
        // switchAccount opens the same chooser; the Facebook answer carries userId and token
        // extras.
        UnityHost.call(platform::switchAccount);
        UnityHost.click("Facebook");
        answer(64206, Activity.RESULT_OK, "userId", "fb-" + System.nanoTime(), "token", "t");
        assertEquals(4, last("login")[1]);
    }

    @Test
    public void lastTimeLoginForNewTouristAndAccountUsers() {
        init(PeldaDexArea.SG);
        // With no earlier login, lastTimeLogin only signals firstTourist.
        UnityHost.call(() -> platform.lastTimeLogin(activity));
        last("firstTourist");

        UToken tourist = touristLogin();
        assertTrue(tourist.isTouristAccount());
        results.clear();
        UnityHost.call(() -> platform.lastTimeLogin(activity));
        // After a tourist login, lastTimeLogin restores that tourist.
        assertEquals(tourist.getUserID(), ((UToken) last("login")[2]).getUserID());

        UToken account = signIn();
        results.clear();
        UnityHost.call(() -> platform.lastTimeLogin(activity));
        // A later account sign-in replaces the tourist as the last login.
        assertEquals(account.getUserID(), ((UToken) last("login")[2]).getUserID());
    }

    @Test
    public void canTouristLoginAsksTheServer() throws Exception {
        init(PeldaDexArea.SG);
        List<Boolean> answers = new ArrayList<>();
        UnityHost.call(() -> platform.canTouristLogin(activity, answers::add));
        // The stub server is shared, so tourist login for 20001 is turned back on in finally even
        // if a call throws.
        StubServer.peldadex().allowTouristLogin("20001", false);
        try {
            UnityHost.call(() -> platform.canTouristLogin(activity, answers::add));
            UnityHost.call(() -> platform.lastTimeLogin(activity));
        } finally {
            StubServer.peldadex().allowTouristLogin("20001", true);
        }
        // The first query answers true and the second false, after which lastTimeLogin fails with
        // login code 5 and token code 18.
        assertEquals(Arrays.asList(true, false), answers);
        assertEquals(18, ((UToken) last("login")[2]).getCode());
        assertEquals(5, last("login")[1]);
    }

    @Test
    public void touristIsBoundToAChannelAccount() {
        init(PeldaDexArea.SG);
        UToken tourist = touristLogin();
        UnityHost.call(() -> platform.bindTouristLogin(activity, tourist.getUserID()));
        UnityHost.click("Google");
        answer(9000, Activity.RESULT_OK, "id", "g-" + System.nanoTime(), "idToken", "t");
        // Binding answers code 31001 with the tourist's own user id, which is now no longer a
        // tourist account.
        Object[] bind = last("bind");
        assertEquals(31001, bind[1]);
        assertEquals(tourist.getUserID(), ((UToken) bind[2]).getUserID());
        assertFalse(((UToken) bind[2]).isTouristAccount());
    }

    @Test
    public void aRefusedLinkKeepsThePlayersSession() {
        init(PeldaDexArea.SG);
        UnityHost.call(platform::switchAccount);
        UnityHost.click("Google");
        answer(9000, Activity.RESULT_OK, "id", "g-" + System.nanoTime(), "idToken", "t");
        UToken player = (UToken) last("login")[2];

        UnityHost.call(platform::openUserCenter);
        // Binding a Facebook id to a player who signed in with Google is refused with token code
        // -1.
        UnityHost.click("Bind account");
        UnityHost.click("Facebook");
        answer(64206, Activity.RESULT_OK, "userId", "fb-" + System.nanoTime(), "token", "t");
        assertEquals(-1, ((UToken) last("bind")[2]).getCode());

        results.clear();
        // A later login still returns the Google player, and the test activity is back on top.
        UnityHost.call(() -> platform.login(activity));
        assertEquals(player.getUserID(), ((UToken) last("login")[2]).getUserID());
        assertEquals(activity, UnityHost.top());
    }

    @Test
    public void logoutEndsTheSession() {
        init(PeldaDexArea.SG);
        signIn();
        UnityHost.call(platform::logout);
        // The first logout reports 8 and clears the token; with no session left, a second reports
        // 9.
        assertEquals(8, last("logout")[1]);
        assertNull(PeldaDexSDK.getInstance().getUToken());
        UnityHost.call(platform::logout);
        assertEquals(9, last("logout")[1]);
    }

    @Test
    public void unsupportedCallsDoNothingOrAnswerAtOnce() {
        init(PeldaDexArea.SG);
        int before = results.size();
        // These three calls add no result at all.
        UnityHost.call(platform::showAccountCenter);
        UnityHost.call(() -> platform.submitExtraData(new UserExtraData()));
        UnityHost.call(() -> platform.queryProducts(activity));
        assertEquals(before, results.size());

        List<String> exits = new ArrayList<>();
        // exitSDK runs its callback exactly once, and a plain share fails at once with 24.
        UnityHost.call(() -> platform.exitSDK(() -> exits.add("exit")));
        assertEquals(1, exits.size());
        UnityHost.call(() -> platform.share(activity, new ShareParams()));
        assertEquals(24, last("share")[1]);
    }

    @Test
    public void userCenterOpens() {
        init(PeldaDexArea.SG);
        UnityHost.call(platform::openUserCenter);
        assertEquals("UserActivity", UnityHost.top().getClass().getSimpleName());
    }

    @Test
    public void shareLinkAndPhoto() throws Exception {
        init(PeldaDexArea.SG);
        ShareParams link = new ShareParams();
        link.setSourceUrl("https://example.org/game");
        UnityHost.call(() -> platform.shareLink(activity, link));
        // Shares are answered on request code 61009, and a postId extra gives the success code 23.
        answer(61009, Activity.RESULT_OK, "postId", "p1");
        assertEquals(23, last("share")[1]);

        File image = new File(activity.getCacheDir(), "shot.png");
        // A real 4x4 PNG is written so that the photo path points to a file that can be decoded.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareParams photo = new ShareParams();
        photo.setSourceUrl(image.getPath());
        UnityHost.call(() -> platform.sharePhoto(activity, photo));
        // A cancelled photo share reports 24, the same code as the plain share.
        answer(61009, Activity.RESULT_CANCELED);
        assertEquals(24, last("share")[1]);
    }

    @Test
    public void privacyDialogsOfBothTypes() {
        init(PeldaDexArea.SG);
        UnityHost.call(() -> platform.openPrivacy(activity, 0, true));
        UnityHost.click("btn_privacy_confirm");
        assertEquals(1, last("privacy")[1]);

        UnityHost.call(() -> platform.openPrivacy(activity, 1, true));
        UnityHost.click("btn_privacy_disagree");
        assertEquals(0, last("privacy")[1]);
    }

    @Test
    public void rechargePageNeedsALoginThenCarriesTheCookie() throws Exception {
        init(PeldaDexArea.SG);
        UnityHost.call(() -> platform.openGameAccountRecharge(activity, "Asia", "Hero", "S1", "r7", "11"));
        // Before any login the recharge page is not opened, and a toast asks for a login.
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());

        UToken token = signIn();
        UnityHost.call(() -> platform.openGameAccountRecharge(activity, "Asia", "Hero", "S1", "r7", "11"));
        assertTrue(UnityHost.top() instanceof CommonWebActivity);
        HashMap<String, String> cookie = (HashMap<String, String>) startedPage().getSerializableExtra("cookie");
        // The cookie values are Base64-encoded JSON: wps carries the user id and app id 10001, kps
        // the app's public key and neither of the two private key fields.
        JSONObject wps = new JSONObject(Base64Uitls.decode2String(cookie.get("wps")));
        assertEquals(token.getUserID(), wps.getString("u8UserID"));
        assertEquals("10001", wps.getString("osdkAppid"));
        JSONObject kps = new JSONObject(Base64Uitls.decode2String(cookie.get("kps")));
        assertEquals(PeldaDexSDK.getInstance().getAppPubkey(), kps.getString("u8pubKey"));
        assertFalse(kps.has("u8priKey") || kps.has("osdkPriKey"));
    }

    @Test
    public void helpPagesOpen() {
        init(PeldaDexArea.SG);
        // Each pair gives the opener to call and the last path segment its URL must end with.
        String[][] pages = {{"faq", "faq"}, {"feedback", "feedback"}, {"contact", "contact"}, {"privacy", "privacy"}};
        for (String[] page : pages) {
            UnityHost.call(() -> {
                switch (page[0]) {
                    case "faq": platform.openFAQ(activity); break;
                    case "feedback": platform.openFeedback(activity); break;
                    case "contact": platform.openContactUs(activity); break;
                    default: platform.openPrivacyDetails(activity);
                }
            });
            assertTrue(startedPage().getStringExtra("url").endsWith("/page/" + page[1]));
            // The page is finished so that startedPage sees the next one opened.
            UnityHost.call(() -> UnityHost.top().finish());
        }
        UnityHost.call(() -> platform.openCustomerService(activity, "Security", "Hero", "S1", "3"));
        // The customer service URL carries its values in a query string, including the role name.
        assertTrue(startedPage().getStringExtra("url").contains("/page/service?"));
        assertTrue(startedPage().getStringExtra("url").contains("rolename=Hero"));
    }

    private static PayParams payParams() {
        PayParams params = new PayParams();
        params.setBuyNum(1);
        params.setCoinNum(60);
        params.setPrice(0.99);
        params.setCurrencyType("USD");
        params.setProductId("cn.selletra.aog.google.pack1");
        params.setProductName("60 Diamonds");
        params.setProductDesc("60 Diamonds");
        params.setRoleId("r7");
        params.setRoleName("Hero");
        params.setRoleLevel(30);
        params.setServerId("11");
        params.setServerName("S1");
        // The extension is itself JSON text, as the game sends it.
        params.setExtension("{\"cp_user_info\":\"info\"}");
        return params;
    }

    @Test
    public void payBeforeLoginAndUnpaid() {
        init(PeldaDexArea.SG);
        UnityHost.call(() -> platform.pay(activity, payParams()));
        // Paying before any login fails with 11.
        assertEquals(11, last("pay")[1]);

        signIn();
        PayParams params = payParams();
        UnityHost.call(() -> platform.pay(activity, params));
        // While unpaid, the Google result on 9001 still gives 11, but the order reaches the
        // server; pay sets the order id on params, which is kept so the order can be looked up.
        answer(9001, Activity.RESULT_OK);
        assertEquals(11, last("pay")[1]);
        assertEquals("r7", StubServer.peldadex().order(params.getOrderID()).get("roleID"));
    }

    @Test
    public void paidPayCustom() {
        init(PeldaDexArea.SG);
        signIn();
        BillingStore.setPaid(true);
        UnityHost.call(() -> platform.payCustom(activity, payParams(), "google"));
        answer(9001, Activity.RESULT_OK);
        // With the stub set to paid, payCustom through google reports 10.
        assertEquals(10, last("pay")[1]);
    }

    @Test
    public void roleProfileReachesTheServer() {
        init(PeldaDexArea.SG);
        UToken token = signIn();
        UnityHost.call(() -> platform.submitGameRoleProfile("r7", "Hero", "11", "S1", "30"));
        // Roles are stored under serverId:roleId, here 11:r7.
        assertEquals("Hero", StubServer.peldadex().roles(Long.parseLong(token.getUserID())).get("11:r7").optString("roleName"));
    }

    @Test
    public void reportEventReachesTheReporter() {
        init(PeldaDexArea.SG);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "30");
        UnityHost.call(() -> platform.reportEvent("level_up", params));
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportSDK")) {
            // The |= keeps the flag set once any ReportSDK line mentions both reportCustom and the
            // level key.
            reported |= item.msg.contains("reportCustom") && item.msg.contains("level");
        }
        assertTrue(reported);
    }

    @Test
    public void noNetworkFailsTheLogin() {
        init(PeldaDexArea.SG);
        // With no active network, login fails with code 5 and shows the no-network toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UnityHost.call(() -> platform.login(activity));
        assertEquals(5, last("login")[1]);
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }
}
