/*
 * Fetches one booking by its numeric id. The same parameter map is passed as both the body and the
 * parameters, the download runs on an IO coroutine, and on the main thread a result that was not
 * cancelled goes either to the caller's handler or to Bus. isSuccess adds a status check on top of
 * the payload checks.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetAppBookingByIdResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetAppBookingById : BaseClass() {

    @SerializedName("GetAppBookingByIdResult")
    lateinit var payload: GetAppBookingByIdResult

    /**
     * The cast throws if the bookingId entry is missing or is not an Int.
     */
    val bookingId: Int
        get() = parameters[BOOKING_ID] as Int

    /**
     * Unlike GetAirlines, this also requires payload.isStatusSuccess.
     */
    override val isSuccess: Boolean get() =
        this::payload.isInitialized && payload.isContentInitialised() && payload.isStatusSuccess

    companion object {
        private const val BOOKING_ID = "bookingId"

        /**
         * Call to retrieve a job from the system.
         */
        fun perform(bookingId: Int, responseHandler: ((GetAppBookingById) -> Unit)? = null): Tasks.Deferred {
            val parameters = mutableMapOf<String, Any?>(
                BOOKING_ID to bookingId
            )

            val download = Tasks.Builder()
                .setUrl(AppGlobals.bookingById)
                .setBody(parameters)
                .setParameters(parameters)
                .build(GetAppBookingById::class)

            return Tasks.Deferred(
                download,
                CoroutineScope(Dispatchers.IO).async {
                    val bc = download.doInBackground()
                    withContext(Dispatchers.Main) {
                        if (!bc.isCancelled) {
                            // invoke returns Unit, which is non-null, so the elvis branch runs
                            // only when no handler was given; results never go to both the handler
                            // and Bus.
                            responseHandler?.invoke(bc as GetAppBookingById) ?: run { Bus.postEvent(bc) }
                        }
                    }
                })
        }
    }
}
