package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetPasswordValidationRegexResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Requests the password validation regex.
 * The email is sent in the request body only when no session token is held.
 * If a response handler is given it receives the result, otherwise the result
 * is posted to the Bus; nothing happens if the request was cancelled.
 */
class GetPasswordValidationRegex : BaseClass() {
    @SerializedName("GetPasswordValidationRegexResult")
    lateinit var payload: GetPasswordValidationRegexResult

    /**
     * Gives an empty string when no email was sent.
     */
    val email: String
        get() = parameters[EMAIL] as String? ?: ""

    override val isSuccess: Boolean get() = ::payload.isInitialized && payload.isContentInitialised()

    companion object {
        private const val EMAIL = "email"

        /**
         * Executes the request task to the server with the specified parameters
         *
         * @param email - the current user email
         * @param responseHandler - handler of response with current [GetPasswordValidationRegex]
         * object. If set posting to Bus.postEvent(GetPasswordValidationRegex) for
         * Subscribers won't be done
         */
        fun perform(
            email: String?,
            responseHandler: ((GetPasswordValidationRegex) -> Unit)? = null,
        ): Tasks.Deferred {
            val p = mutableMapOf<String, Any?>()
            // With a session token held, or with a null email, the body carries no email and the
            // map stays empty.
            if (!Tasks.hasToken() && email != null) {
                p[EMAIL] = email
            }

            // The same map is both body and parameters, so the email getter reads back exactly
            // what was sent.
            val download = Tasks.Builder()
                .setUrl(AppGlobals.passwordValidationRegex)
                .setBody(p)
                .setParameters(p)
                .build(GetPasswordValidationRegex::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled request reaches neither the handler nor the Bus.
                    if (bc.isCancelled) {
                        return@withContext
                    }
                    // The handler and the Bus are exclusive. Once a handler is given, Bus
                    // subscribers get no event for this request.
                    if (responseHandler != null) {
                        // The task was built for GetPasswordValidationRegex, so the result is cast
                        // back to that type for the handler.
                        responseHandler(bc as GetPasswordValidationRegex)
                    } else {
                        Bus.postEvent(bc)
                    }
                }
            }

            return Tasks.Deferred(download, job)
        }
    }
}
