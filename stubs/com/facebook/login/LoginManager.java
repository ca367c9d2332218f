// Stand-in for the Facebook SDK's LoginManager (facebook-login): the login intent opens the stand-in
// FacebookActivity; its result, fed to the CallbackManager, reaches the registered callback as success
// (with the access token), cancel or error.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {}

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(FacebookActivity.ACCESS_TOKEN);
            if (resultCode == Activity.RESULT_OK && token != null) callback.onSuccess(new LoginResult(new AccessToken(token)));
            else if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("Login failed"));
        });
    }

    public FacebookLoginActivityResultContract createLogInActivityResultContract(CallbackManager callbackManager) {
        return new FacebookLoginActivityResultContract();
    }

    public static final class FacebookLoginActivityResultContract {
        private FacebookLoginActivityResultContract() {}

        public Intent createIntent(Context context, Collection<String> permissions) {
            return new Intent(context, FacebookActivity.class);
        }
    }
}
