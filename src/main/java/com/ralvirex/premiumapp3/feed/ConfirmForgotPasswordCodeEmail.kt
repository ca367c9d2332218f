/*
 * Submits a password-reset code for an email address, with optional OAuth, captcha and OTP tokens,
 * and on success yields a token from the response. perform puts the inputs into one map sent as
 * the request body, runs the download on an IO coroutine, and switches to the main thread to pass
 * the parsed result to the required callback unless the task was cancelled. The accessors read the
 * token and status flags from the deserialized payload, defaulting to null or false when it is
 * missing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ConfirmForgotPasswordCodeEmailResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmForgotPasswordCodeEmail : BaseClass() {

    companion object {

        private const val EMAIL = "Email"
        private const val CODE = "Code"
        private const val OAUTH_TOKEN = "OAuthToken"
        private const val CAPTCHA_TOKEN = "CaptchaToken"
        private const val OTP_TOKEN = "OTPToken"

        fun perform(email: String,
                    code: String,
                    oAuthToken: String? = null,
                    captchaToken: String? = null,
                    otpToken: String? = null,
                    responseHandler: (ConfirmForgotPasswordCodeEmail) -> Unit): Tasks.Deferred {

            // Optional tokens left as null are still stored in the map as null entries.
            val parameters: MutableMap<String, Any?> = mutableMapOf(
                    EMAIL to email,
                    CODE to code,
                    CAPTCHA_TOKEN to captchaToken,
                    OAUTH_TOKEN to oAuthToken,
                    OTP_TOKEN to otpToken)

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.confirmForgotPasswordCodeEmail)
                    .setBody(parameters)
                    .build(ConfirmForgotPasswordCodeEmail::class)

            return Tasks.Deferred(
                    task = download,
                    job = CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    when {
                        // A cancelled task returns without invoking the callback.
                        bc.isCancelled -> return@withContext
                        responseHandler != null -> responseHandler.invoke(bc as ConfirmForgotPasswordCodeEmail)
                        else -> Bus.postEvent(bc)
                    }
                }
            })
        }

    }

    @SerializedName("ConfirmForgotPasswordCodeEmailResult")
    var payload: ConfirmForgotPasswordCodeEmailResult? = null

    /**
     * Null when the payload or its content is missing, which is exactly the case in which
     * isSuccess is false.
     */
    fun getFmpToken(): String? = payload?.content

    /**
     * Unlike the email sign-up check, success here ignores the attempt flags, so a result can be
     * successful while getTooManyAttempts still returns true.
     */
    override val isSuccess: Boolean get() = payload?.content != null

    fun getTooManyAttempts() = payload?.isTooManyAttempts ?: false

    fun getCaptchaInvalid() = payload?.captchaInvalid ?: false

    fun getTokensInvalid() = payload?.tokensInvalid ?: false
}
