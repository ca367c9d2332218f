package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Loyalty details of a request, as provided by the back end server.
 *
 * @property loyaltyReward The loyalty reward for the request.
 * @property loyaltyPrice The loyalty price for the request.
 * @property loyaltyScheme The loyalty scheme under which the given request falls.
 */
data class LoyaltyAppEventDetails(
    @SerializedName("LoyaltyReward") val loyaltyReward: Double,
    @SerializedName("LoyaltyPrice") val loyaltyPrice: Double,
    @SerializedName("SchemeType") val loyaltyScheme: Int
)
