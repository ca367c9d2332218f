// Stand-in for Google sign-in's GoogleSignIn (play-services-auth): reads the account out of the result of
// the stand-in SignInHubActivity; no account there means the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EMAIL);
        if (email == null) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.SERVER_AUTH_CODE)));
    }
}
