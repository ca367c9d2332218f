package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Content is true when the rating was stored.
 */
class RateJourneyResult : BaseResult() {
    @SerializedName("Content")
    var content: Boolean = false
}
