package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is true when the password was changed.
 */
class ChangePasswordResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean = false
}
