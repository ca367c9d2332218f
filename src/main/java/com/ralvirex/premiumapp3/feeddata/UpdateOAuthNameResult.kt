package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the sign-in token to use from now on.
 */
class UpdateOAuthNameResult : BaseResult() {
    @SerializedName("Content")
    var oAuthToken: String? = null
}
