package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the length of the code that was sent.
 */
class SendForgotPasswordCodeEmailResult : BaseResult() {
    @SerializedName("Content")
    var codeLength: Int? = null
}
