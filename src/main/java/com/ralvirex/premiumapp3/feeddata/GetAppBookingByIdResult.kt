package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetAppBookingByIdResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: BookingContent

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
