// Stand-in for Google sign-in's account-picker activity (play-services-auth). It takes the device's first
// Google account (AccountManager, type "com.google") and finishes at once with it and, when the app asked
// for one, a server auth code that stays the same for the same account; with no such account it cancels.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    static final String SERVER_CLIENT_ID = "serverClientId";
    static final String EMAIL = "email";
    static final String SERVER_AUTH_CODE = "serverAuthCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            String email = accounts[0].name;
            String clientId = getIntent().getStringExtra(SERVER_CLIENT_ID);
            Intent data = new Intent().putExtra(EMAIL, email);
            if (clientId != null) {
                String key = clientId + "/" + email;
                data.putExtra(SERVER_AUTH_CODE, "4/" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)));
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
