// Stand-in for Google sign-in's GoogleSignInOptions (play-services-auth): what the sign-in asks for; the
// stand-in uses only whether a server auth code is wanted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) { this.serverClientId = serverClientId; }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) { serverClientId = options.serverClientId; }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(serverClientId); }
    }
}
