package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The details of a cancellation event: the fee charged, if any, and why it was cancelled.
 */
data class CancellationCharge(
    @SerializedName("CancellationCharge") val cancellationCharge: Double?,
    @SerializedName("CancellationReason") val cancellationReason: String?,
    @SerializedName("Currency") val currency: String?,
    @SerializedName("IsNoDriverAvailable") val isNoDriverAvailable: Boolean?
)
