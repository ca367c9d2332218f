/*
 * Sends a booking cancellation request on the IO dispatcher and posts the parsed result on Bus
 * from the main thread. perform stores the booking id in one map used as both body and parameters,
 * which is where bookingId reads it back.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.CancelBookingResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AppCancelBooking : BaseClass() {

    @SerializedName("AppCancelBookingResult")
    lateinit var payload: CancelBookingResult

    /**
     * False rather than throwing when Gson left payload or its content unset; true only if the
     * content's success flag is set.
     */
    override val isSuccess: Boolean get() = this::payload.isInitialized && payload.isContentInitialised && payload.content.success

    val bookingId: Int get() = parameters[BOOKING_ID] as Int

    companion object {

        private const val BOOKING_ID = "bookingId"
        fun perform(bookingID: Int): Tasks.Deferred {
            val map = mutableMapOf<String, Any?>(BOOKING_ID to bookingID)
            val download = Tasks.Builder()
                .setUrl(AppGlobals.bookingCancellation)
                .setBody(map)
                .setParameters(map)
                .build(AppCancelBooking::class)
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled task posts nothing, so subscribers never receive its result.
                    if (bc.isCancelled) return@withContext
                    Bus.postEvent(bc)
                }
            })
        }
    }

}
