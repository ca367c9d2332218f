package com.ralvirex.premiumapp3.services.data

import com.google.gson.annotations.SerializedName

/**
 * One entry of a PayPal order's "purchase_units".
 */
class PurchaseUnits {
    @SerializedName("reference_id")
    var referenceId: String = ""

    @SerializedName("amount")
    val amount = Amount()

    class Amount {
        @SerializedName("currency_code")
        var currencyCode: String = ""

        @SerializedName("value")
        var value: String = ""
    }
}
