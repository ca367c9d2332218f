/*
 * Gson-mapped response to an OAuth login, whose Content carries the profile, tokens, country,
 * email and phone number; absent keys leave these fields null.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class OAuthLoginResult : BaseResult() {
    class Content {
        @SerializedName("MyProfile")
        var profile: UserProfile? = null
        @SerializedName("Token")
        var token: String? = null
        @SerializedName("ModifyToken")
        var modifyToken: String? = null
        @SerializedName("CountryID")
        var countryID: String? = null
        @SerializedName("Email")
        var userEmail: String? = null
        @SerializedName("OAuthToken")
        var oAuthToken: String? = null
        /**
         * Defaults to false, so a reply without NameRequired reads as no name needed.
         */
        @SerializedName("NameRequired")
        var nameRequired = false
        @SerializedName("PhoneNumber")
        var phoneNumber: String? = null
    }

    @SerializedName("Content")
    var content: Content? = null
}
