/*
 * Requests a password-reset code by email. perform puts the email and optional tokens into a body,
 * builds a Tasks task for it, runs the task on the IO dispatcher and passes the parsed result to
 * the callback on the main thread. Gson fills payload from the SendForgotPasswordCodeEmailResult
 * field. The getters read payload and fall back to false, or to null for codeLength, when it is
 * absent. The returned Tasks.Deferred pairs the task with its coroutine.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SendForgotPasswordCodeEmailResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SendForgotPasswordCodeEmail : BaseClass() {

    @SerializedName("SendForgotPasswordCodeEmailResult")
    var payload: SendForgotPasswordCodeEmailResult? = null

    val codeLength
        get() = payload?.codeLength

    val captchaInvalid: Boolean
        get() = payload?.captchaInvalid ?: false

    val tokensInvalid: Boolean
        get() = payload?.tokensInvalid ?: false

    val tooManyAttempts
        get() = payload?.isTooManyAttempts ?: false

    override val isSuccess: Boolean get() {
        // Success needs both a success status and a code length; a success status with a null
        // codeLength still counts as failure.
        return payload?.isStatusSuccess == true && payload?.codeLength != null
    }

    companion object {
        private const val EMAIL = "Email"
        private const val CAPTCHA_TOKEN = "CaptchaToken"
        private const val OAUTH_TOKEN = "OAuthToken"
        private const val OTP_TOKEN = "OTPToken"

        fun perform(email: String? = null,
                    oAuthToken: String? = null,
                    captchaToken: String? = null,
                    otpToken: String? = null,
                    responseHandler: (SendForgotPasswordCodeEmail) -> Unit): Tasks.Deferred {

            // All four keys go into the map even when their arguments are null.
            val body = mutableMapOf(
                EMAIL to email,
                CAPTCHA_TOKEN to captchaToken,
                OAUTH_TOKEN to oAuthToken,
                OTP_TOKEN to otpToken)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.sendForgotPasswordCodeEmail)
                .setBody(body)
                .build(SendForgotPasswordCodeEmail::class)

            // Runs the request on the IO dispatcher and delivers the result on the main thread
            val deferredResult = CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground() as SendForgotPasswordCodeEmail

                withContext(Dispatchers.Main) {
                    // A result marked cancelled gets no callback at all.
                    if (!result.isCancelled) responseHandler(result)
                }
            }

            return Tasks.Deferred(task, deferredResult)
        }
    }
}
