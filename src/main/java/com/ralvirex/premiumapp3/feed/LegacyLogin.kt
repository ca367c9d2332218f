/*
 * Sends a username and password to the legacy login endpoint and exposes the parsed reply through
 * the LoginCheck queries. perform puts the credentials in the request body along with a
 * terms-and-conditions flag. It runs the call on an IO coroutine and posts the finished task to
 * the bus on the main thread. Gson fills payload from the LoginResult key. Token, profile and
 * update checks all read from payload and return null when any link in the chain is absent.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Login background task for the legacy login endpoint.
 */
class LegacyLogin
    : BaseClass(), LoginCheck {

    @SerializedName("LoginResult")
    var payload: LoginResult? = null

    // All three conditions must hold. A reply with a success status but no content still counts as
    // a failure.
    override val isSuccess: Boolean
        get() = payload != null && payload!!.content != null && payload!!.isStatusSuccess

    companion object {
        private const val USERNAME = "userName"
        private const val PASSWORD = "password"
        private const val RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS = "retrieveSystemTermsAndConditions"

        fun perform(username: String, password: String) : Tasks.Deferred  {
            val body: MutableMap<Any?, Any> = mutableMapOf()
            body[USERNAME] = username
            body[PASSWORD] = password
            // This flag is always true, so every login asks for the terms.
            body[RETRIEVE_SYSTEM_TERMS_AND_CONDITIONS] = true
            // No method is set here, so the request uses the Tasks.Builder default.
            val download =
                Tasks.Builder()
                    .setUrl(AppGlobals.legacyLogin)
                    .setBody(body)
                    .build(LegacyLogin::class)

            // The call runs on IO, and the result is posted on the main thread only if the task
            // was not cancelled.
            val defer = CoroutineScope(Dispatchers.IO).async {

                val bc = download.doInBackground()
                //results should be delivered on the main thread...
                withContext(Dispatchers.Main) {
                    if(! bc.isCancelled) {
                        Bus.postEvent(bc)
                    }
                }
            }
            return Tasks.Deferred(download, defer)
        }
    }

    // Any non-empty update URL in the reply marks this version as out of date. A missing URL means
    // it is current.
    override fun isVersionOutOfDate(): Boolean =
        !updateUrl().isNullOrEmpty()

    override fun updateUrl(): String? {
        return payload?.info?.url
    }

    override fun token(): String? {
        // Returns null when either payload or its content is missing.
        return payload?.run { content?.run { token } }
    }

    override fun profile(): UserProfile? {
        return payload?.run { content?.run { profile } }
    }
}
