// Stand-in for Google Sign-In options: the flags are only kept.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    private final boolean id;
    private final boolean email;

    private GoogleSignInOptions(boolean id, boolean email) {
        this.id = id;
        this.email = email;
    }

    public static class Builder {
        private boolean id;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            id = options.id;
            email = options.email;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        /**
         * Drops the server client id, which Play services keeps to request an ID token.
         */
        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, email);
        }
    }
}
