// Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth): the signed-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String serverAuthCode;

    GoogleSignInAccount(String serverAuthCode) { this.serverAuthCode = serverAuthCode; }

    public String getServerAuthCode() { return serverAuthCode; }
}
