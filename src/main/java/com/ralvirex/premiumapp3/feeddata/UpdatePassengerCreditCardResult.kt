package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is true when the card was updated.
 */
class UpdatePassengerCreditCardResult : BaseResult() {
    @SerializedName("Content")
    var isCardUpdated: Boolean = false
}
