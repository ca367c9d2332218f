package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * PayPal's "source" of a payment token: the card, or the PayPal account with its payer.
 */
class PayPalSource : Serializable {
    @SerializedName("card")
    lateinit var card: Card

    @SerializedName("paypal")
    lateinit var paypal: PayPal

    class Card : Serializable {
        @SerializedName("brand")
        var cardType: String = ""

        @SerializedName("last_digits")
        var lastDigits: String = ""
    }

    class PayPal : Serializable {
        @SerializedName("payer")
        lateinit var payer: Payer
    }

    class Payer : Serializable {
        @SerializedName("email_address")
        var email: String = ""
    }
}
