/*
 * Clicks the demo screen's buttons by their resource id names under Robolectric and checks the
 * toast each action leaves. UnityHost starts the activity and waits out each step's threads. A
 * step that leaves the app queues a request, which the test takes from UnityHost and answers
 * through the activity's shadow before it asserts.
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.play.example.lib.R;
import com.unity3d.player.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class CmgeHwSdkDemoTest {
    private CmgeHwSdkDemo demo;

    @Before
    public void setUp() throws Exception {
        BillingStore.setPaid(false);
        demo = UnityHost.start(CmgeHwSdkDemo.class);
    }

    /**
     * Looks the id up by name at run time and clicks it inside UnityHost.call, which waits for the
     * threads and looper work the click starts. Returns the newest toast text, which is an older
     * toast if the click showed none.
     */
    private String click(String idName) {
        UnityHost.call(() -> demo.findViewById(demo.getResources().getIdentifier(idName, "id", demo.getPackageName())).performClick());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void buttonsRunTheirCallsAndToastTheMessage() {
        // Already shown before any click, because UnityHost.start settles the looper before it
        // returns.
        assertEquals("init success", ShadowToast.getTextOfLatestToast());
        assertEquals("login success", click("gacountlogin"));
        assertEquals("login success", click("autologin"));

        String facebookId = "fb-" + System.nanoTime();
        click("bindfb");
        // bindfb queues a request for a screen outside the app; nextRequest takes the oldest one,
        // or null if nothing was queued, and the result goes back to that request's intent.
        UnityHost.Request signIn = UnityHost.nextRequest();
        UnityHost.call(() -> shadowOf(demo).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("userId", facebookId)));
        assertEquals("bind success", ShadowToast.getTextOfLatestToast());

        click("sfblogin");
        UnityHost.Request query = UnityHost.nextRequest();
        UnityHost.call(() -> shadowOf(demo).receiveResult(query.intent, Activity.RESULT_OK,
                new Intent().putExtra("userId", facebookId)));
        assertEquals("query success", ShadowToast.getTextOfLatestToast());
        assertEquals("login success", click("useridlogin"));

        assertTrue(click("pay").startsWith("PayCallbackInfo{statusCode=-1, feePointId=101191397"));
    }

    @Test
    public void checkBoxesChooseTheUnbindType() {
        click("gacountlogin");
        String facebookId = "fb-" + System.nanoTime();
        click("bindfb");
        UnityHost.Request signIn = UnityHost.nextRequest();
        UnityHost.call(() -> shadowOf(demo).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("userId", facebookId)));

        CheckBox google = demo.findViewById(R.id.cb_google);
        CheckBox facebook = demo.findViewById(R.id.cb_facebook);
        // The boxes act as one choice: checking one unchecks the other.
        facebook.performClick();
        assertFalse(google.isChecked());
        assertTrue(facebook.isChecked());
        assertEquals("unbind success ,issuccess:true", click("unbind"));

        google.performClick();
        assertFalse(facebook.isChecked());
        // The only binding made here was through bindfb, so unbinding with the other box chosen
        // fails.
        assertEquals("this account is not bound ,issuccess:false", click("unbind"));
    }
}
