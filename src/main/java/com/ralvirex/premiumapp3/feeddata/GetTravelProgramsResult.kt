package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The travel programs the user may book under.
 */
class GetTravelProgramsResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: List<GetTravelProgramContent>

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
