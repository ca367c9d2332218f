/*
 * Requests the details of one booking's car and wraps the parsed reply. perform puts the booking
 * id in both body and parameters and runs the task on the IO dispatcher. On the main thread it
 * hands any uncancelled result to the caller's handler or, when none is given, to the bus;
 * bookingId and isSuccess are then read from that result.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetCarDetailsResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetCarDetails : BaseClass()
{
    @SerializedName("GetCarDetailsResult")
    lateinit var payload: GetCarDetailsResult

    /**
     * Reads the id back from the task parameters; the cast throws if that entry is missing or not
     * an Int.
     */
    val bookingId: Int
        get() = parameters[BOOKING_ID] as Int

    override val isSuccess: Boolean get()
    {
        // Checking isInitialized first keeps a reply that lacks this field from throwing on
        // access.
        return (this::payload.isInitialized && payload.isContentInitialised)
    }

    companion object
    {
        private const val BOOKING_ID = "bookingId"

        fun perform(bookingId: Int, responseHandler: ((GetCarDetails) -> Unit)? = null): Tasks.Deferred
        {
            val bodyParams: MutableMap<String, Any> = mutableMapOf(
                BOOKING_ID to bookingId
            )

            val task = Tasks.Builder()
                .setUrl (AppGlobals.carDetails)
                .setBody(bodyParams)
                .setParameters(bodyParams)
                .build(GetCarDetails::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled)
                    {
                        if (responseHandler != null)
                            responseHandler(result as GetCarDetails)
                        else
                            Bus.postEvent(result)
                    }
                }
            })
        }
    }
}
