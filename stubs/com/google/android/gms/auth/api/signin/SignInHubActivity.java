// Stand-in for Google sign-in's account-picker activity (play-services-auth). It takes the device's first
// Google account (AccountManager, type "com.google") and finishes at once with it and, when the app asked
// for one, a server auth code that stays the same for the same account; with no such account it cancels.
// The code is token-shaped ("head.payload.sig", payload base64url JSON {sub, email}) so that the app's
// server learns whom it names, as the real one does by redeeming the code at Google.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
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
                String payload = "{\"sub\":\"" + UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + "\",\"email\":\"" + email + "\"}";
                data.putExtra(SERVER_AUTH_CODE, part("{\"alg\":\"none\"}") + "." + part(payload) + ".stand-in");
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
