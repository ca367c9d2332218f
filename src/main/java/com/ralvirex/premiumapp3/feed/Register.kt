/*
 * Registers a new account and exposes the reply through the LoginCheck token and profile
 * accessors. perform sends the personal details, plain password and captcha token as the body,
 * runs the task on an IO coroutine and hands the result to the caller's handler on the main thread
 * unless it was cancelled.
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

class Register : BaseClass(), LoginCheck {

    @SerializedName("RegisterV2Result")
    var payload: RegisterResult? = null

    /**
     * Both flags read false when no payload was parsed, so a missing reply is never reported as a
     * captcha or throttling failure.
     */
    val captchaInvalid: Boolean
        get() = payload?.captchaInvalid ?: false

    val tooManyAttempts: Boolean
        get() = payload?.isTooManyAttempts ?: false

    /**
     * Needs both content and a successful status; content alone with a failed status still counts
     * as failure.
     */
    override val isSuccess: Boolean get() {
        return payload?.content != null && payload?.isStatusSuccess == true
    }

    /**
     * Null whenever payload or its content is absent, so callers must check isSuccess or handle
     * null.
     */
    override fun token(): String? {
        return payload?.content?.token
    }

    override fun profile(): UserProfile? {
        return payload?.content?.profile
    }

    companion object {
        private const val FIRST_NAME = "FirstName"
        private const val LAST_NAME = "LastName"
        private const val EMAIL_ADDRESS = "Email"
        private const val PHONE = "PhoneNumber"
        private const val COUNTRY_ID = "CountryID"
        private const val PASSWORD = "Password"
        private const val CAPTCHA_TOKEN = "CaptchaToken"

        fun perform(
            firstName: String,
            lastName: String,
            email: String,
            phone: String,
            countryId: String,
            clearPassword: String,
            captchaToken: String,
            responseHandler: (Register) -> Unit
        ): Tasks.Deferred {
            val body = mutableMapOf<String, Any>(
                FIRST_NAME to firstName,
                LAST_NAME to lastName,
                EMAIL_ADDRESS to email,
                PHONE to phone,
                COUNTRY_ID to countryId,
                PASSWORD to clearPassword,
                CAPTCHA_TOKEN to captchaToken
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.register)
                .setBody(body)
                .build(Register::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled) {
                        // The cast relies on build(Register::class) producing a Register; the
                        // handler is not called at all for cancelled tasks.
                        responseHandler(result as Register)
                    }
                }
            })
        }
    }
}
