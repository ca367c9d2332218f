package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The airlines flying to the searched airport.
 */
class AirlinesResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: List<FlightAirline>

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
