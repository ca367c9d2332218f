package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class DeletePaymentResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean? = null

    val isContentInitialised: Boolean
        get() = content != null
}
