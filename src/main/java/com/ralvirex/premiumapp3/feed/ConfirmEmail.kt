/*
 * Asks the server whether an email address can be used to register, sending the address with
 * optional captcha and OTP tokens. perform builds the request map, runs the download on an IO
 * coroutine, then on the main thread passes the parsed ConfirmEmail to the callback or, when there
 * is none, posts it on the Bus. The accessors read the deserialized payload and default to null or
 * false when it is absent.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ConfirmEmailResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmEmail : BaseClass() {

    companion object {

        private const val EMAIL_ADDRESS = "Email"
        private const val OTP_TOKEN = "OTPToken"
        private const val CAPTCHA_TOKEN = "CaptchaToken"

        fun perform(email: String,
                    captchaToken: String? = null,
                    otpToken: String? = null,
                    responseHandler: ((ConfirmEmail) -> Unit)? = null): Tasks.Deferred {

            // Null tokens still go into the map as null entries, and this one map is passed as
            // both the body and the parameters.
            val parameters: MutableMap<String, Any?> = mutableMapOf(
                    EMAIL_ADDRESS to email,
                    CAPTCHA_TOKEN to captchaToken,
                    OTP_TOKEN to otpToken)

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.confirmEmailCanRegister)
                    .setBody(parameters)
                    .setParameters(parameters)
                    .build(ConfirmEmail::class)

            return Tasks.Deferred(
                    task = download,
                    job = CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    when {
                        // A cancelled task delivers nothing; neither the callback nor the Bus sees
                        // it.
                        bc.isCancelled -> return@withContext
                        responseHandler != null -> responseHandler.invoke(bc as ConfirmEmail)
                        else -> Bus.postEvent(bc)
                    }
                }
            })
        }

    }

    /**
     * Gson fills this from the ConfirmEmailResult key; it stays null when the response lacks that
     * key.
     */
    @SerializedName("ConfirmEmailResult")
    var payload: ConfirmEmailResult? = null

    fun getUserCanRegister() = payload?.content

    /**
     * The as String cast throws if the email entry is missing or null.
     */
    fun getEmail(): String = parameters[EMAIL_ADDRESS] as String

    /**
     * Example: content present but isTooManyAttempts true gives false, and a null payload also
     * gives false.
     */
    override val isSuccess: Boolean get() = payload?.content != null && !getTooManyAttempts()

    fun getTooManyAttempts() = payload?.isTooManyAttempts ?: false

    fun getCaptchaInvalid() = payload?.captchaInvalid ?: false

    fun getTokensInvalid() = payload?.tokensInvalid ?: false
}
