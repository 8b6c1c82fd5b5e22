// Stand-in for Google's sign-in API (the GoogleApiClient flavour). The sign-in screen is the
// host's; its result Intent is read as GoogleSignInAccount says.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    Intent getSignInIntent(GoogleApiClient client);

    PendingResult<Status> signOut(GoogleApiClient client);

    GoogleSignInApi INSTANCE = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
            return new GoogleSignInResult(account, new Status(account == null ? GoogleSignInAccount.failureCode(data) : 0));
        }

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new GoogleSignInClient().getSignInIntent();
        }

        // Ignores the client and reports status 0 at once, with no account to clear.
        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(0));
        }
    };
}
