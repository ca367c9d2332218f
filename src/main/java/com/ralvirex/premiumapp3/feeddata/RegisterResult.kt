package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The new account's session token and profile.
 */
class RegisterResult : BaseResult() {
    class Content {
        @SerializedName("Token")
        var token: String? = null

        @SerializedName("MyProfile")
        var profile: UserProfile? = null
    }

    @SerializedName("Content")
    var content: Content? = null
}
