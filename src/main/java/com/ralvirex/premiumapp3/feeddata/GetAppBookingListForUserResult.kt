package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

class GetAppBookingListForUserResult : BaseResult() {
    @SerializedName("Content")
    lateinit var content: List<BookingContent>

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
