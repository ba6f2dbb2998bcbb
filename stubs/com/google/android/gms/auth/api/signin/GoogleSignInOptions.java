// Stand-in for Google Sign-In's GoogleSignInOptions (what the sign-in asks for): not the real SDK.
package com.google.android.gms.auth.api.signin;

/**
 * Records what sign-in asks for; GoogleSignIn.getClient ignores it.
 */
public class GoogleSignInOptions {
    /**
     * Unlike Play services' default, which requests the id and profile, this one requests neither.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean requestId;
    private final String serverClientId;

    private GoogleSignInOptions(boolean requestId, String serverClientId) {
        this.requestId = requestId;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean requestId;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
            serverClientId = options.serverClientId;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId, serverClientId);
        }
    }
}
