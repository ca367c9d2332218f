package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is true when the profile was saved.
 */
class SaveProfileResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean = false
}
