package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The user's booking events since the last check; lastEvent is what to ask from next time.
 */
class GetAppEventsForUserResult : BaseResult() {
    class Content {
        @SerializedName("LastEvent")
        var lastEvent: Long = 0

        @SerializedName("UserEvents")
        var userEvents: List<AppEvent> = emptyList()
    }

    @SerializedName("Content")
    lateinit var content: Content

    val lastEvent: Long
        get() = content.lastEvent

    val userEvents: List<AppEvent>
        get() = content.userEvents

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
