/*
 * Gson model of a response that extends BaseResult, whose Content section carries the updated
 * profile and token, each null when absent.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class UpdateOAuthResult : BaseResult() {

    @SerializedName("Content")
    var content: Content? = null

    class Content {

        @SerializedName("MyProfile")
        var profile: UserProfile? = null

        @SerializedName("Token")
        var token: String? = null
    }

}
