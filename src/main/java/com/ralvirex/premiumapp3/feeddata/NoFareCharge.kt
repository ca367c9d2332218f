package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The details of a no-fare event: the fee charged, if any.
 */
data class NoFareCharge(
    @SerializedName("CancellationCharge") val cancellationCharge: Double?,
    @SerializedName("Currency") val currency: String?
)
