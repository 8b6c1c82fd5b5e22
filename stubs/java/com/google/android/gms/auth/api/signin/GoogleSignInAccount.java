// Stand-in for a Google account: read from the result Intent that the host hands back for a sign-in
// screen, extras id, email, displayName and idToken. No account is made up.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    private final Intent data;

    private GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    /** The account of a sign-in result, or null when it carries none. */
    static GoogleSignInAccount fromIntent(Intent data) {
        return data == null || data.getStringExtra("id") == null ? null : new GoogleSignInAccount(data);
    }

    /** The status code of a sign-in result without an account: its extra statusCode, else 12501 (cancelled). */
    static int failureCode(Intent data) {
        Object code = data == null || data.getExtras() == null ? null : data.getExtras().get("statusCode");
        return code == null ? 12501 : Integer.parseInt(String.valueOf(code));
    }

    public String getId() {
        return data.getStringExtra("id");
    }

    public String getEmail() {
        return data.getStringExtra("email");
    }

    public String getDisplayName() {
        return data.getStringExtra("displayName");
    }

    public String getIdToken() {
        return data.getStringExtra("idToken");
    }
}
