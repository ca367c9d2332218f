/*
 * Holds the wallet response: the stored payment methods, which methods are supported, and a flag
 * for an empty wallet. The collections start empty, so they stay non-null when the JSON omits
 * them.
 */
package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetMyWalletContent : Serializable {

    @SerializedName("EmptyWalletWarning")
    var emptyWalletWarning: Boolean = false

    @SerializedName("PaymentProviderLastModifiedDate")
    var paymentProviderLastModifiedDate: String? = null

    @SerializedName("SupportedPaymentMethods")
    var supportedPaymentMethods: List<Method> = emptyList()

    @SerializedName("Wallet")
    var wallet: ArrayList<GetPaymentMethodsContent> = ArrayList()

    enum class Method {
        // The JSON sends methods as numeric strings "0" to "8", mapped to these constants through
        // SerializedName.
        @SerializedName("0") Unknown,
        @SerializedName("1") Cash,
        @SerializedName("2") CreditCard,
        @SerializedName("3") PayPal,
        @SerializedName("4") PersonalAccount,
        @SerializedName("5") PurseAccount,
        @SerializedName("6") CapAccount,
        @SerializedName("7") ApplePay,
        @SerializedName("8") GooglePay
    }
}
