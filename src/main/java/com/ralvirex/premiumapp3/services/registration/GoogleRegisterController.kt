/*
 * Runs Google sign-in for registration and posts a one-shot result that holds a server auth code.
 * onLogin builds a new sign-in client from the given context, requesting the configured server
 * client id and three scopes, and launches its sign-in intent through the caller's launcher. The
 * caller passes the returned ActivityResult to onActivityResult, which reads the signed-in account
 * from the intent data and posts Success or Error. onActivityResult never reads the client, so it
 * does not depend on onLogin having run in this instance.
 */
package com.ralvirex.premiumapp3.services.registration

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher

import com.ralvirex.premiumapp3.services.ContextProvider
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task

class GoogleRegisterController : OAuthController.OAuthProvider {

    override val result = SingleObserverConsumableLiveData<OAuthController.RegisterProviderResult>()
    override val type: OAuthController.OAuthTypes = OAuthController.OAuthTypes.Google

    /**
     * Set only by initFields, which onLogin calls before reading it; reading it earlier throws for
     * an uninitialized lateinit property.
     */
    private lateinit var googleClient: GoogleSignInClient

    companion object {
        private const val TAG = "GoogleRegister"
    }

    private val scopes: List<Scope> = listOf(
        Scope("https://www.googleapis.com/auth/userinfo.profile"),
        Scope("https://www.googleapis.com/auth/userinfo.email"),
        Scope("https://www.googleapis.com/auth/user.phonenumbers.read")
    )

    private fun initFields(context: Context) {
        // requestScopes takes one scope plus varargs, so the list is split into its first element
        // and the remaining two; an empty list would make first() throw.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(SettingsController.googleServerClientId())
            .requestScopes(scopes.first(), *scopes.drop(1).toTypedArray())
            .build()

        googleClient = GoogleSignIn.getClient(context, gso)
    }

    /**
     * token defaults to null, and every Error call passes null, so Error results carry no code.
     */
    private fun setResult(
        resultFromGoogle: OAuthController.RegisterProviderResponse,
        token: String? = null
    ) {

        result.post(
            OAuthController.RegisterProviderResult(
                resultFromGoogle,
                token,
                OAuthController.OAuthTypes.Google
            )
        )
    }

    override fun onActivityResult(activityResult: ActivityResult?) {
        if (activityResult == null) {
            return
        }

        try {

            // getResult with the ApiException class rethrows a failed sign-in as ApiException,
            // which is caught below and its status code logged.
            val completedTask: Task<GoogleSignInAccount> =
                GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
            val account = completedTask.getResult(ApiException::class.java)

            // The account's server auth code is posted, not an access token.
            setResult(OAuthController.RegisterProviderResponse.Success, account.serverAuthCode)
        } catch (e: ApiException) {
            Log.w(TAG, "signInResult:failed code=" + e.statusCode)
            setResult(OAuthController.RegisterProviderResponse.Error, null)
        } catch (e: Exception) {
            setResult(OAuthController.RegisterProviderResponse.Error, null)
        }


    }

    override fun onLogin(contextProvider: ContextProvider?, resultLauncher: ActivityResultLauncher<Intent>?) {
        Log.d(TAG, "GoogleRegisterController onLogin")
        // A missing launcher, provider or context ends the call silently, with no posted result.
        if (resultLauncher == null) {
            return
        }

        if (contextProvider == null) {
            return
        }

        val context = contextProvider?.get()
        if (context == null) {
            return
        }
        // The client and its options, including the server client id, are built again on each
        // login call.
        initFields(context)
        val signInIntent = googleClient.signInIntent
        resultLauncher.launch(signInIntent)
    }
}
