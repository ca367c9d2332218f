// Stand-in for the Facebook SDK's login activity (facebook-common). It takes the device's Facebook account
// (AccountManager, type "com.facebook.auth.login", as the Facebook app registers it) and finishes at once
// with an access token that stays the same for the same account; with no such account it cancels. The
// token is token-shaped ("head.payload.sig", payload base64url JSON {sub, email}) so that the app's server
// learns whom it names, as the real one does by asking Facebook with it.
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.facebook.auth.login");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            byte[] key = ("facebook/" + accounts[0].name).getBytes(StandardCharsets.UTF_8);
            String payload = "{\"sub\":\"" + UUID.nameUUIDFromBytes(key) + "\",\"email\":\"" + accounts[0].name + "\"}";
            setResult(RESULT_OK, new Intent().putExtra(ACCESS_TOKEN, "EAA." + part(payload) + ".stand-in"));
        }
        finish();
    }

    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
