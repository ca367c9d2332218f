package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.LoginResult
import com.ralvirex.premiumapp3.feeddata.UserProfile
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

/**
 * Confirms a phone number that needs verification (warning105) with the account's password and
 * the OTP token from the code check; a success logs the user in.
 */
class VerifyPhone : BaseClass(), LoginCheck {

    @SerializedName("VerifyPhoneResult")
    var payload: LoginResult? = null

    override val isSuccess: Boolean
        get() = payload?.content != null && payload?.isStatusSuccess == true

    override fun profile(): UserProfile? = payload?.content?.profile
    override fun token(): String? = payload?.content?.token

    val incorrectCredentials: Boolean
        get() = payload?.info?.code == INCORRECT_CREDENTIALS

    val tooManyAttempts: Boolean
        get() = payload?.isTooManyAttempts == true

    val tokensInvalid: Boolean
        get() = payload?.tokensInvalid == true

    companion object {
        private const val PASSWORD = "Password"
        private const val OTP_TOKEN = "OTPToken"
        private const val INCORRECT_CREDENTIALS = "error001"

        fun perform(password: String, otpToken: String, responseHandler: (VerifyPhone) -> Unit): Tasks.Deferred {
            return Tasks.Builder()
                .setUrl(AppGlobals.verifyPhone)
                .setBody(mutableMapOf(PASSWORD to password, OTP_TOKEN to otpToken))
                .build(VerifyPhone::class)
                .execute(responseHandler)
        }
    }
}
