/*
 * Payment instruction that Gson reads into nullable, read-only fields. The nested enums map
 * numeric string codes to method, provider and payment type, and a lazily built JudoAuthorization
 * copies four of the string fields.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AppInitiatedPurchase : Serializable {

    @SerializedName("amount")
    val amount: Double? = null

    @SerializedName("cardHolderName")
    val cardHolderName: String? = null

    @SerializedName("cardType")
    val cardType: Int? = null

    @SerializedName("clientSecret")
    val clientSecret: String? = null

    @SerializedName("consumerReference")
    val consumerReference: String? = null

    @SerializedName("currency")
    val currency: String? = null

    @SerializedName("merchantToken")
    val merchantToken: String? = null

    @SerializedName("paymentMethod")
    val paymentMethod: Method? = null

    /**
     * This is the only capitalised key, and Gson matches names case-sensitively, so the JSON must
     * spell it PaymentProvider exactly.
     */
    @SerializedName("PaymentProvider")
    val paymentProvider: Provider? = null

    @SerializedName("paymentType")
    val paymentType: Type? = null

    @SerializedName("reference")
    val reference: String? = null

    @SerializedName("token")
    val token: String? = null

    /**
     * Built on first access and cached afterwards, so it holds the field values present at that
     * moment. clientSecret becomes merchantSessionKey and reference becomes paymentReference, and
     * any null source leaves its target null.
     */
    val judoAuthorization: JudoAuthorization by lazy {
        JudoAuthorization().apply {
            this.merchantSessionKey = this@AppInitiatedPurchase.clientSecret
            this.merchantToken = this@AppInitiatedPurchase.merchantToken
            this.paymentReference = this@AppInitiatedPurchase.reference
            this.consumerReference = this@AppInitiatedPurchase.consumerReference
        }
    }

    enum class Method {
        @SerializedName("0")
        CreditCard,

        @SerializedName("1")
        ApplePay,

        @SerializedName("2")
        GooglePay
    }

    /**
     * The codes are not consecutive, and Gson leaves paymentProvider null for any code not listed
     * here.
     */
    enum class Provider {
        @SerializedName("0")
        PayPal,

        @SerializedName("3")
        TalroNo,

        @SerializedName("8")
        Stripe
    }

    enum class Type {
        @SerializedName("0")
        PreAuth,

        @SerializedName("1")
        Payment
    }
}
