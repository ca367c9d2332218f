package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A class containing credit card information retrieved from the Judo SDK.
 */
data class JudoCreditCard(
    @SerializedName("CreditCardNumber") val creditCardNumber: String,
    @SerializedName("ExpirationMonth") val expirationMonth: Int,
    @SerializedName("ExpirationYear") val expirationYear: Int,
    @SerializedName("CreditCardToken") val creditCardToken: String,
    @SerializedName("ConsumerToken") val consumerToken: String,
    @SerializedName("ConsumerReference") val consumerReference: String,
    @SerializedName("CreditCardType") val creditCardType: String,
    @SerializedName("Country") val country: String,
    @SerializedName("CardHolderName") val cardHolderName: String
) : Serializable
