/*
 * Gson model of a response that extends BaseResult, whose Content section returns a token and
 * profile, each null when absent.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class UpdatePasswordResult : BaseResult() {
    @SerializedName("Content")
    var content: Content? = null

    class Content {
        @SerializedName("Token")
        var token: String? = null

        @SerializedName("MyProfile")
        var profile: UserProfile? = null
    }
}
