package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetMyProfileResult : BaseResult() {
    @SerializedName("Content")
    var userProfile: UserProfile? = null

    /**
     * A profile the server knows by its user id.
     */
    val isValidProfile: Boolean
        get() = userProfile?.userId != null
}
