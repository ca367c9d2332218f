/*
 * Posts a booking id to the booking-release URL and parses the response into this class, where
 * success means only that the release result arrived.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.ReleaseBookingResult
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName

class ReleaseBooking : BaseClass() {

    companion object {
        private const val BOOKING_ID = "bookingId"

        fun perform(bookingId: Int): Tasks.Deferred {
            val map = mutableMapOf<String, Any>()
            map[BOOKING_ID] = bookingId

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.bookingRelease)
                    .setBody(map)
                    .build(ReleaseBooking::class)

            return download.execute()
        }
    }

    @SerializedName("ReleaseBookingResult")
    lateinit var payload: ReleaseBookingResult

    override val isSuccess: Boolean get() {
        // Checks initialization rather than reading payload, so a response without
        // ReleaseBookingResult reports failure instead of throwing.
        return this::payload.isInitialized
    }
}
