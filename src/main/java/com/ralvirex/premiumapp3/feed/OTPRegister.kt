/*
 * Sends a registration request with names, email, password and an optional OTP token to the
 * registerOTP endpoint on an IO coroutine. It then hands the parsed OTPRegister to the caller's
 * handler on the main thread. The parsed object keeps the JSON "OTPRegisterResult" as its payload
 * and exposes it through the LoginCheck accessors and status flags.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.RegisterResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Register an account (using an OTP token)
 */
class OTPRegister : BaseClass(), LoginCheck {
    companion object {
        private const val FIRST_NAME = "FirstName"
        private const val LAST_NAME = "LastName"
        private const val EMAIL_ADDRESS = "Email"
        private const val CLEAR_PASSWORD = "Password"
        private const val OTP_TOKEN = "OTPToken"

        /**
         * Start the process of performing a download
         */
        fun perform(firstName: String, lastName: String, email: String, clearPassword: String, token: String?,
                    responseHandler: (OTPRegister) -> Unit): Tasks.Deferred {
            // The token may be null, so the map holds nullable values.
            val args = mutableMapOf(Pair(FIRST_NAME,firstName),Pair(LAST_NAME,lastName),Pair(EMAIL_ADDRESS,email),Pair(CLEAR_PASSWORD,clearPassword),Pair(OTP_TOKEN,token))
            val http = Tasks.Builder().setUrl(AppGlobals.registerOTP).setBody(args).build(OTPRegister::class)
            return Tasks.Deferred(http,
                            CoroutineScope(Dispatchers.IO).async {
                    val bc = http.doInBackground()
                    withContext(Dispatchers.Main) {
                        // A cancelled task returns without calling the handler, so the caller gets
                        // no callback at all.
                        if (bc.isCancelled)
                            return@withContext
                        // The cast relies on the task being built for OTPRegister::class.
                        responseHandler(bc as OTPRegister)
                    }
                })
        }
    }

    @SerializedName("OTPRegisterResult") var payload: RegisterResult? = null

    /**
     * Returns null when the payload or its content is missing.
     */
    override fun profile(): UserProfile? = payload?.content?.profile

    override fun token(): String? = payload?.content?.token

    /**
     * Needs both the content and a success status, so either one alone gives false.
     */
    override val isSuccess: Boolean get() = payload?.content != null && payload?.isStatusSuccess == true

    val tooManyAttempts: Boolean
        get() {
            return payload?.isTooManyAttempts == true
        }

    val tokensInvalid: Boolean
        get() {
            return payload?.tokensInvalid == true
        }

}
