// Stand-in for Google's sign-in API.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /** Reads the result Intent the host handed back for the sign-in screen. */
    GoogleSignInApi INSTANCE = data -> {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        return new GoogleSignInResult(account, new Status(account == null ? GoogleSignInAccount.failureCode(data) : 0));
    };
}
