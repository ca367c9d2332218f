/*
 * Sends a profile-save request and exposes what was sent and how the server answered. `perform`
 * fills any omitted argument from `ProfileController.profile`, builds a request body and a
 * separate parameters map, and passes both to `Tasks.Builder`, which builds a `SaveProfile` and
 * executes it. The getters read back the parameters map through the same key constants. `payload`
 * holds the parsed response, and both result flags check that it is initialized before reading it.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SaveProfileResult
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class SaveProfile : BaseClass() {

    val firstName: String? get() = parameters[FIRST_NAME] as String?
    val lastName: String? get() = parameters[LAST_NAME] as String?

    val userName: String? get() = parameters[USERNAME] as String?

    val telephone: String? get() = parameters[TELEPHONE] as String?
    val countryId: String? get() = parameters[COUNTRY_ID] as String?

    val termsUpdateAccepted: Int? get() = parameters[TERMS_UPDATE_ACCEPTED] as Int?
    val marketingAllowed: Boolean get() = parameters[MARKETING_ALLOWED] as Boolean

    /**
     * Gson fills this from the JSON key "SaveProfileResult"; until then, reading it throws.
     */
    @SerializedName("SaveProfileResult") lateinit var payload: SaveProfileResult

    /**
     * True only for a warning status whose info code is `EMAIL_ERROR_CODE`; false when there is no
     * payload or `info` is null.
     */
    val isEmailInUse: Boolean
        get() = this::payload.isInitialized &&
                payload.isStatusWarning &&
                payload.info?.code == EMAIL_ERROR_CODE

    /**
     * Needs both the `content` flag and a success status.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized &&
                payload.content &&
                payload.isStatusSuccess

    companion object {
        private const val USERNAME = "userName"
        private const val FIRST_NAME = "firstName"
        private const val LAST_NAME = "lastName"
        private const val FULL_NAME = "fullName"
        private const val TELEPHONE = "telephone"
        /**
         * Both maps send the country under "countrycode", not under the property name.
         */
        private const val COUNTRY_ID = "countrycode"
        private const val TERMS_UPDATE_ACCEPTED = "termsAndConditionsVersionAcceptedUpdate"
        private const val OTP_TOKEN = "OTPToken"
        private const val MARKETING_ALLOWED = "marketingAllowed"
        private const val MODIFY_TOKEN = "modifyToken"

        private const val EMAIL_ERROR_CODE = "warning001"

        /**
         * Defaults are read from the stored profile at call time, so an omitted argument resends
         * the current value.
         */
        fun perform(username: String? = ProfileController.profile.userName,
                    firstName: String? = ProfileController.profile.firstName,
                    lastName: String? = ProfileController.profile.lastName,
                    telephoneNumber: String? = ProfileController.profile.telephone,
                    countryId: String? = ProfileController.profile.countryId,
                    termsUpdateAccepted: Int? = null,
                    otpToken: String? = null,
                    modifyToken: String? = null,
                    isMarketingAllowed: Boolean = ProfileController.profile.marketingAllowed,
                    delay: Long = 0,
                    responseHandler: ((SaveProfile) -> Unit)? = null): Tasks.Deferred {

            // The full name is formatted from the parts as given: "Ana" and null yield "Ana null".
            // Both token keys are sent even when null.
            val body = mutableMapOf<String, Any?>(
                    USERNAME to username,
                    FULL_NAME to "%s %s".format(firstName, lastName),
                    FIRST_NAME to firstName,
                    LAST_NAME to lastName,
                    TELEPHONE to telephoneNumber,
                    COUNTRY_ID to countryId,
                    OTP_TOKEN to otpToken,
                    MODIFY_TOKEN to modifyToken,
                    MARKETING_ALLOWED to isMarketingAllowed
            )

            // Unlike the tokens, this key is left out of the body entirely when null.
            if (termsUpdateAccepted != null) {
                body[TERMS_UPDATE_ACCEPTED] = termsUpdateAccepted
            }

            // Omits the tokens and the full name, so the getters cannot return them.
            val parameters = mutableMapOf<String, Any?>(
                    FIRST_NAME to firstName,
                    LAST_NAME to lastName,
                    USERNAME to username,
                    TELEPHONE to telephoneNumber,
                    COUNTRY_ID to countryId,
                    TERMS_UPDATE_ACCEPTED to termsUpdateAccepted,
                    MARKETING_ALLOWED to isMarketingAllowed
            )

            return Tasks.Builder()
                    .setUrl(AppGlobals.saveProfile)
                    .setBody(body)
                    .setParameters(parameters)
                    .setDelay(delay)
                    .build(SaveProfile::class)
                    .execute(responseHandler)
        }
    }
}
