package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

/**
 * The "payment_source" of a PayPal order: the vaulted payment token to charge.
 */
class PaymentSource {
    @SerializedName("token")
    val token = Token()

    class Token {
        @SerializedName("id")
        var id: String = ""
    }
}
