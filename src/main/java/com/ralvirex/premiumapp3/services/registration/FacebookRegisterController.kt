/*
 * Runs Facebook login for registration and reports its outcome as one posted result. Construction
 * registers a login callback on the shared LoginManager against this instance's CallbackManager.
 * onLogin then builds a login intent from a contract tied to that same manager and launches it
 * through the caller's launcher. The caller passes the returned ActivityResult to
 * onActivityResult, which feeds it to the CallbackManager. That fires one of the three callback
 * methods, and each of them ends in setResult.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher

import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookRegisterController : OAuthController.OAuthProvider {

    /**
     * Read permissions that onLogin places in the login intent.
     */
    private val permissions = listOf(
        "public_profile", "email"
    )

    override val result = SingleObserverConsumableLiveData<OAuthController.RegisterProviderResult>()
    override val type: OAuthController.OAuthTypes = OAuthController.OAuthTypes.Facebook

    /**
     * Shared by the callback registration in init and the contract in onLogin, so results fed to
     * it reach the callback registered here.
     */
    private val callbackManager = CallbackManager.Factory.create()

    init {
        val callback: FacebookCallback<LoginResult> = object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                setResult(OAuthController.RegisterProviderResponse.Success, result.accessToken)
            }

            override fun onCancel() {
                setResult(OAuthController.RegisterProviderResponse.Cancel, null)
            }

            override fun onError(error: FacebookException) {
                setResult(OAuthController.RegisterProviderResponse.Error, null)
            }
        }

        LoginManager.getInstance()
            .registerCallback(callbackManager, callback)
    }

    /**
     * Only the Success path passes a token, so Cancel and Error results carry a null token string.
     */
    private fun setResult(
        resultFromFacebook: OAuthController.RegisterProviderResponse,
        token: AccessToken?
    ) {
        result.post(
            OAuthController.RegisterProviderResult(
                resultFromFacebook,
                token?.token,
                OAuthController.OAuthTypes.Facebook
            )
        )
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        super.onActivityResult(activityResult)

        if (activityResult == null) {
            return
        }



        // The Login offset is the request code the registered callback listens under; the result
        // code and data are passed on unchanged.
        callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), activityResult.resultCode, activityResult.data)
    }

    override fun onLogin(contextProvider: ContextProvider?, resultLauncher: ActivityResultLauncher<Intent>?) {

        // With no provider or no context, nothing is launched and no result is posted.
        if (contextProvider == null) {
            return
        }

        if (contextProvider.get() == null) {
            return
        }

        val loginManager = LoginManager.getInstance()
        val contract: LoginManager.FacebookLoginActivityResultContract = loginManager.createLogInActivityResultContract(callbackManager)

        // A null launcher also ends the call without launching or posting anything.
        resultLauncher?.let {
            val intent = contract.createIntent(contextProvider.get()!!, permissions)
            it.launch(intent)
        }
    }
}
