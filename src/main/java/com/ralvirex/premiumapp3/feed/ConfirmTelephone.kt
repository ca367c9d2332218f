/*
 * Runs the same request flow as the OTP confirmation, but for confirming a telephone number
 * without a code. perform sends the phone, country and optional captcha and OAuth tokens, then
 * delivers the parsed result on the main thread. The handler is optional, and when it is null the
 * result goes to the Bus instead. Success here depends on a profile being present and the attempt
 * limit not being hit, with no status flag checked.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ConfirmTelephoneResult
import com.ralvirex.premiumapp3.services.data.LoginCheck
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmTelephone : BaseClass(), LoginCheck {
    @SerializedName("ConfirmTelephoneResult")
    var payload: ConfirmTelephoneResult? = null

    /**
     * With too many attempts, a reply that carries a profile still counts as failure.
     */
    override val isSuccess get() = payload?.content?.profile != null && !tooManyAttempts

    override fun profile() = payload?.content?.profile

    override fun token() = payload?.content?.token

    override fun isVersionOutOfDate() = super<LoginCheck>.isVersionOutOfDate()

    override fun updateUrl() = super<LoginCheck>.updateUrl()
    
    val tokensInvalid get() = payload?.tokensInvalid == true
    val tooManyAttempts get() = payload?.isTooManyAttempts == true
    val captchaInvalid get() = payload?.captchaInvalid == true
    val userExists get() = payload?.content?.userExists

    companion object {
        private const val TELEPHONE = "PhoneNumber"
        private const val COUNTRY_ID = "CountryID"
        private const val OAUTH_TOKEN = "OAuthToken"
        private const val CAPTCHA_TOKEN = "CaptchaToken"

        /**
         * Here captchaToken comes before oAuthToken, the reverse of ConfirmOTPCode.perform, so
         * positional calls must follow this order.
         */
        fun perform(
                phone: String,
                countryId: String,
                captchaToken: String? = null,
                oAuthToken: String? = null,
                responseHandler: ((ConfirmTelephone) -> Unit)?
        ): Tasks.Deferred {
            val body = mutableMapOf(
                    TELEPHONE to phone,
                    COUNTRY_ID to countryId,
                    CAPTCHA_TOKEN to captchaToken,
                    OAUTH_TOKEN to oAuthToken
            )
            val task = Tasks.Builder().setUrl(AppGlobals.confirmTelephone).setBody(body)
                    .build(ConfirmTelephone::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val response = task.doInBackground()

                withContext(Dispatchers.Main) {
                    // Without a handler the response goes out on the bus instead
                    if (!response.isCancelled) responseHandler?.let {
                        // let returns Unit, which is never null, so the elvis branch runs only
                        // when there is no handler. A cancelled response reaches neither the
                        // handler nor the bus, because the elvis sits inside the if.
                        it(response as ConfirmTelephone)
                    } ?: Bus.postEvent(response)
                }
            }

            return Tasks.Deferred(task, job)
        }
    }
}
