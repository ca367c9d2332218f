/*
 * Sends a phone number, country ID, OTP code and optional OAuth and captcha tokens to the
 * confirm-OTP endpoint, and parses the reply into this class through the payload field. perform
 * builds the request, runs it on an IO coroutine, then passes the parsed object to the handler on
 * the main thread. The returned Tasks.Deferred holds both the task and the job. Every getter reads
 * through the nullable payload, so each one yields null or false when the payload or its content
 * is missing.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ConfirmOTPCodeResult
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmOTPCode : BaseClass(), LoginCheck {
    @SerializedName("ConfirmOTPCodeResult")
    var payload: ConfirmOTPCodeResult? = null

    /**
     * A success status without a profile still counts as failure, so callers can rely on profile()
     * being non-null whenever this is true.
     */
    override val isSuccess get() = payload?.isStatusSuccess == true && payload?.content?.profile != null

    override fun profile() = payload?.content?.profile

    override fun token() = payload?.content?.token

    /**
     * The super<LoginCheck> qualifier names LoginCheck's default implementation for this call.
     */
    override fun isVersionOutOfDate() = super<LoginCheck>.isVersionOutOfDate()

    override fun updateUrl() = super<LoginCheck>.updateUrl()

    fun getEmail() = payload?.content?.email
    fun getOtpToken() = payload?.content?.otpToken
    fun getModifyToken() = payload?.content?.modifyToken

    val tokensInvalid get() = payload?.tokensInvalid == true
    val tooManyAttempts get() = payload?.isTooManyAttempts == true
    /**
     * This is true only for a warning status with the verify code that also carries an OTP token;
     * the same warning without a token gives false.
     */
    val verificationNeededWarning
        get() = payload?.isStatusWarning == true &&
                payload?.info?.code == VERIFY_ERROR_CODE &&
                getOtpToken() != null
    val noAccountWarning
        get() = payload?.isStatusWarning == true &&
                payload?.info?.code == NO_ACCOUNT_ERROR_CODE &&
                getOtpToken() != null
    val captchaInvalid get() = payload?.captchaInvalid == true
    val userExists get() = payload?.content?.userExists

    companion object {
        private const val PHONE = "PhoneNumber"
        private const val COUNTRY_ID = "CountryID"
        private const val CODE = "Code"
        private const val OAUTH_TOKEN = "OAuthToken"
        private const val CAPTCHA_TOKEN = "CaptchaToken"
        private const val FOR_MODIFY = "ForModify"
        private const val VERIFY_ERROR_CODE = "warning105"
        private const val NO_ACCOUNT_ERROR_CODE = "warning106"
        
        fun perform(
                phone: String,
                countryId: String,
                code: String,
                oAuthToken: String? = null,
                captchaToken: String? = null,
                forModify: Boolean = false,
                responseHandler: (ConfirmOTPCode) -> Unit
        ): Tasks.Deferred {
            // The map mixes String, String? and Boolean values, so the null tokens stay in it as
            // null entries rather than being left out.
            val body = mutableMapOf(
                    PHONE to phone,
                    COUNTRY_ID to countryId,
                    CODE to code,
                    CAPTCHA_TOKEN to captchaToken,
                    OAUTH_TOKEN to oAuthToken,
                    FOR_MODIFY to forModify
            )
            val task = Tasks.Builder().setUrl(AppGlobals.confirmOTPCode).setBody(body)
                    .build(ConfirmOTPCode::class)

            // The scope is created for this one call and nothing else holds it, so the returned
            // Deferred is the caller's only handle on this job.
            val job = CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground()

                withContext(Dispatchers.Main) {
                    // The cast relies on build(ConfirmOTPCode::class) producing this type, and a
                    // cancelled response is dropped without calling the handler.
                    if (!response.isCancelled) responseHandler(response as ConfirmOTPCode)
                }
            }

            return Tasks.Deferred(task, job)
        }
    }
}
