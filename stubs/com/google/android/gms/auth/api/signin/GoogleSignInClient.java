// Stand-in for Google sign-in's GoogleSignInClient (play-services-auth): its sign-in intent opens the
// stand-in SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class).putExtra(SignInHubActivity.SERVER_CLIENT_ID, options.serverClientId);
    }
}
