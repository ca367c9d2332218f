package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The saved card's id, and the 3D Secure check to pass when the card needs one.
 */
class SaveCreditCardResult : BaseResult() {
    class Content {
        @SerializedName("CreditCardId")
        var creditCardId: Long? = null

        @SerializedName("ThreeDAuthResult")
        var threeDAuthResult: ThreeDSecureResult? = null
    }

    @SerializedName("Content")
    var content: Content? = null
}
