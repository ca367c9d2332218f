package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class CancelBookingResult : BaseResult() {
    class Content {
        @SerializedName("Success")
        var success: Boolean = false
    }

    @SerializedName("Content")
    lateinit var content: Content

    val isContentInitialised: Boolean
        get() = ::content.isInitialized
}
