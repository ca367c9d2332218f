package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the wallet id of the saved PayPal payment method, 0 when nothing was saved.
 */
class SavePayPalAccountUsingTokenResult : BaseResult() {
    @SerializedName("Content")
    var content: Long = 0
}
