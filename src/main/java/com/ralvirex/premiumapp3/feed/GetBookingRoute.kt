/*
 * Requests the route of one booking from the bookingRoute endpoint and posts the parsed result on
 * the event bus. perform puts the booking id into both the request body and the task parameters,
 * runs the built download on the IO dispatcher, and posts it on the main thread. The returned
 * Tasks.Deferred pairs the download with that job.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetBookingRouteResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetBookingRoute : BaseClass() {
    companion object {
        private const val BOOKING_ID = "bookingId"

        fun perform(bookingId: Int) : Tasks.Deferred {
            val map = mutableMapOf<String, Any>(BOOKING_ID to bookingId)
            val download = Tasks.Builder()
                    .setUrl(AppGlobals.bookingRoute)
                    .setBody(map)
                    .setParameters(map)
                    .build(GetBookingRoute::class)

            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                                                        val bc = download.doInBackground()
                                                        withContext(Dispatchers.Main) {
                                                            // A cancelled download is dropped here, so
                                                            // subscribers never receive it.
                                                            if (!bc.isCancelled) {
                                                                Bus.postEvent(bc)
                                                            }
                                                        }
                                                    }
            )
        }
    }

    /**
     * Reads back the id that perform stored; the cast assumes parameters still holds an Int under
     * this key.
     */
    val bookingId get() = parameters[BOOKING_ID] as Int

    @SerializedName("GetBookingRouteResult")
    lateinit var payload: GetBookingRouteResult

    /**
     * Checking isInitialized first avoids the exception that reading an unset lateinit throws.
     * Success also needs the content present and the status successful.
     */
    override val isSuccess get() = ::payload.isInitialized && payload.isContentInitialised()  && payload.isStatusSuccess
}
