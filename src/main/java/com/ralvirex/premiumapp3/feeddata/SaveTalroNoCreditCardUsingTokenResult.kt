package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is the wallet id of the saved card, 0 or missing when nothing was saved.
 */
class SaveTalroNoCreditCardUsingTokenResult : BaseResult() {
    @SerializedName("Content")
    var content: Long? = null
}
