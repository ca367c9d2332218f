package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class ConfirmTelephoneResult : BaseResult() {
    class Content {
        @SerializedName("MyProfile")
        var profile: UserProfile? = null

        @SerializedName("Token")
        var token: String? = null

        @SerializedName("UserExists")
        var userExists: Boolean = false
    }

    @SerializedName("Content")
    var content: Content? = null
}
