/*
 * Sends a PUT request with an optional password and an OAuth token, and turns the reply into an
 * UpdateOAuth that answers the login check. perform runs the request's doInBackground on the IO
 * dispatcher, then calls the handler on the main dispatcher. It returns a Tasks.Deferred that
 * pairs the request with that coroutine job. Every getter reads only payload, so each one reports
 * false or null until payload is filled.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.UpdateOAuthResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UpdateOAuth : BaseClass(), LoginCheck {
    companion object {
        private const val PASSWORD = "Password"
        private const val TOKEN = "OAuthToken"

        fun perform(
            password: String? = null,
            oAuthToken: String,
            responseHandler: (UpdateOAuth) -> Unit
        ): Tasks.Deferred {

            // The same map serves as both body and parameters; password defaults to null, so its
            // entry can hold null.
            val params = mutableMapOf(
                PASSWORD to password,
                TOKEN to oAuthToken
            )

            val download = Tasks.Builder()
                .setMethod(Tasks.Method.PUT)
                .setUrl(AppGlobals.updateOauth)
                .setBody(params)
                .setParameters(params)
                .build(UpdateOAuth::class)

            // Download on the IO dispatcher, then deliver the result on the main thread
            val job = CoroutineScope(Dispatchers.IO).async { 
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled result is dropped, so the handler is never called after
                    // cancellation.
                    if (bc.isCancelled) return@withContext
                    responseHandler(bc as UpdateOAuth)
                }
            }

            return Tasks.Deferred(download, job)
        }
    }

    @SerializedName("UpdateOAuthResult")
	var payload: UpdateOAuthResult? = null
    
    val tokensInvalid: Boolean
        get() = payload?.tokensInvalid == true
    
    val tooManyAttempts: Boolean
        get() = payload?.isTooManyAttempts == true
    
    /**
     * Both a success status and a profile are required; a success status with no profile gives
     * false.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && payload?.content?.profile != null
    
    override fun profile(): UserProfile? = payload?.content?.profile
    
    override fun token(): String? = payload?.content?.token
}
