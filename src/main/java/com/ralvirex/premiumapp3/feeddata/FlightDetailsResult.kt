package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The flights between the searched airport and airline.
 */
class FlightDetailsResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: List<FlightDetails>

    val isContentInitialised: Boolean
        get() = ::content.isInitialized
}
