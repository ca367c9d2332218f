package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the token that allows the new password to be set.
 */
class ConfirmForgotPasswordCodeEmailResult : BaseResult() {
    @SerializedName("Content")
    var content: String? = null
}
