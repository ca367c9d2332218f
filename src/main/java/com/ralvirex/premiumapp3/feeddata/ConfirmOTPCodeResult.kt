/*
 * Gson model of the OTP confirmation response. It adds a nested Content to BaseResult, holding the
 * email, tokens, a profile and whether the user exists.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class ConfirmOTPCodeResult: BaseResult() {
    class Content {
        @SerializedName("Email")
        var email: String? = null

        @SerializedName("ModifyToken")
        var modifyToken: String? = null

        @SerializedName("OTPToken")
        var otpToken: String? = null

        @SerializedName("MyProfile")
        var profile: UserProfile? = null

        @SerializedName("Token")
        var token: String? = null

        /**
         * Stays false when the JSON omits the key, because Content has a no-argument constructor.
         */
        @SerializedName("UserExists")
        var userExists: Boolean = false
    }

    @SerializedName("Content")
    var content: Content? = null


}
