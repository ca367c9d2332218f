/*
 * Sends a PUT request carrying a first name, a last name and an OAuth token, and parses the reply
 * into an UpdateOAuthName. perform follows the same path as the password update: doInBackground
 * runs on the IO dispatcher, then the handler is called on the main dispatcher unless the request
 * was cancelled. The handler receives the parsed object, whose getters all derive from payload.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.UpdateOAuthNameResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UpdateOAuthName : BaseClass() {
    companion object {
        private const val FIRST_NAME = "FirstName"
        private const val LAST_NAME = "LastName"
        private const val TOKEN = "OAuthToken"

        fun perform(
            firstName: String,
            lastName: String,
            oAuthToken: String,
            responseHandler: (UpdateOAuthName) -> Unit
        ): Tasks.Deferred {

            // One map is passed as both body and parameters, so the three fields go out in both
            // places.
            val params = mutableMapOf(
                FIRST_NAME to firstName,
                LAST_NAME to lastName,
                TOKEN to oAuthToken
            )

            val download = Tasks.Builder()
                .setMethod(Tasks.Method.PUT)
                .setUrl(AppGlobals.updateOauthName)
                .setBody(params)
                .setParameters(params)
                .build(UpdateOAuthName::class)

            // Download on the IO dispatcher, then deliver the result on the main thread
            val job = CoroutineScope(Dispatchers.IO).async { 
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (bc.isCancelled) return@withContext
                    // The cast assumes build(UpdateOAuthName::class) made doInBackground return an
                    // UpdateOAuthName.
                    responseHandler(bc as UpdateOAuthName)
                }
            }

            return Tasks.Deferred(download, job)
        }
    }

    @SerializedName("UpdateOAuthNameResult")
	var payload: UpdateOAuthNameResult? = null
    
    /**
     * This token comes back in the reply and is what isSuccess checks for.
     */
    val oAuthToken: String? get() = payload?.oAuthToken
    
    val tokensInvalid: Boolean
        get() = payload?.tokensInvalid == true
    
    val tooManyAttempts: Boolean
        get() = payload?.isTooManyAttempts == true
    
    /**
     * A success status alone is not enough; without a returned token the result is false.
     */
    override val isSuccess: Boolean
        get() = payload?.isStatusSuccess == true && payload?.oAuthToken != null
}
