package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The prices of an offer or booking in its currency: the quoted price, the amount held in advance,
 * the price before any discount, the final price once completed and the cancellation fee.
 */
class DisplayPrice : Serializable {
    @SerializedName("Price")
    var price: Double = 0.0

    @SerializedName("PreAuthPrice")
    var preAuthPrice: Double? = null

    @SerializedName("OriginalPrice")
    var originalPrice: Double? = null

    @SerializedName("CompletedPrice")
    var completedPrice: Double? = null

    @SerializedName("CancellationCharge")
    var cancellationCharge: Double? = null
}
