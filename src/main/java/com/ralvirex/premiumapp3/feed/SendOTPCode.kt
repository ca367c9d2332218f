/*
 * Requests a one-time code for a phone number. perform puts the number, country ID and optional
 * tokens into one map, builds a Tasks task from it, runs the task on the IO dispatcher and hands
 * the parsed SendOTPCode to the callback on the main thread. Gson fills payload from the
 * SendOTPCodeResult field. The getters default to false, or to null for codeLength, when payload
 * is missing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SendOTPCodeResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SendOTPCode : BaseClass() {

    @SerializedName("SendOTPCodeResult")
    var payload: SendOTPCodeResult? = null

    val codeLength
        get() = payload?.codeLength

    val captchaInvalid: Boolean
        get() = payload?.captchaInvalid ?: false

    val tokensInvalid: Boolean
        get() = payload?.tokensInvalid ?: false

    val tooManyAttempts
        get() = payload?.isTooManyAttempts ?: false

    override val isSuccess: Boolean get() {
        // Both conditions must hold. For example, a success status with codeLength null gives
        // false.
        return payload?.isStatusSuccess == true && payload?.codeLength != null
    }

    companion object {
        private const val TELEPHONE = "PhoneNumber"
        private const val COUNTRY_ID = "CountryID"
        private const val CAPTCHA_TOKEN = "CaptchaToken"
        private const val OAUTH_TOKEN = "OAuthToken"

        fun perform(phone: String,
                    countryId: String,
                    oAuthToken: String? = null,
                    captchaToken: String? = null,
                    responseHandler: (SendOTPCode) -> Unit): Tasks.Deferred {

            // phone and countryId are non-null, but either token may be stored as a null value.
            val body = mutableMapOf(
                TELEPHONE to phone,
                COUNTRY_ID to countryId,
                OAUTH_TOKEN to oAuthToken,
                CAPTCHA_TOKEN to captchaToken)

            val task = Tasks.Builder()
                .setUrl(AppGlobals.sendOTPCode)
                .setParameters(body)
                .setBody(body)
                .build(SendOTPCode::class)

            // Runs the request on the IO dispatcher and delivers the result on the main thread
            val deferredResult = CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground() as SendOTPCode

                withContext(Dispatchers.Main) {
                    // The handler is skipped when the result reports cancellation.
                    if (!result.isCancelled) responseHandler(result)
                }
            }

            return Tasks.Deferred(task, deferredResult)
        }
    }
}
