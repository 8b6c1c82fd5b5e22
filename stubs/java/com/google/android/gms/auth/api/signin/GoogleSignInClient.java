// Stand-in for Google's sign-in client. The sign-in screen is the host's: its Intent carries only
// the action com.google.android.gms.auth.GOOGLE_SIGN_IN, and its result comes back to the caller.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> revokeAccess() {
        return new Task<>(null, null);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
