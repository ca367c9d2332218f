package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content tells whether an account may be registered with the email.
 */
class ConfirmEmailResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean? = null
}
