/*
 * Shows one web page full-screen in a WebView with JavaScript enabled, after storing the cookies
 * from the launching intent for that page's URL.
 */
package com.peldadex.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/** A web page (extra "url"), with the cookies of the extra "cookie" (a HashMap) set for it. */
public class CommonWebActivity extends Activity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // The extra must be a HashMap of strings or the cast throws ClassCastException; if the
        // extra is absent the result is null and no cookies are set.
        HashMap<String, String> cookie = (HashMap<String, String>) getIntent().getSerializableExtra("cookie");
        if (cookie != null) {
            CookieManager manager = CookieManager.getInstance();
            for (Map.Entry<String, String> e : cookie.entrySet()) {
                // Each entry becomes one "name=value" cookie for the url, so {"sid":"a1"} sets
                // "sid=a1". All of them are set before the page starts loading.
                manager.setCookie(url, e.getKey() + "=" + e.getValue());
            }
        }
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        setContentView(web);
        web.loadUrl(url);
    }
}
