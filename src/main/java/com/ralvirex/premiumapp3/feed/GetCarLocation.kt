/*
 * Asks the server for a booking's car location, optionally reporting the device's own position.
 * perform puts the booking id in both body and parameters but adds coordinates and accuracy only
 * to the body. It runs the task on the IO dispatcher and posts any uncancelled result to the bus
 * on the main thread; unlike a handler-based call, there is no per-call callback.
 */
package com.ralvirex.premiumapp3.feed

import android.location.Location
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetCarLocationResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetCarLocation : BaseClass()
{
    @SerializedName("GetCarLocationResult")
    lateinit var payload: GetCarLocationResult

    val bookingId: Int
        get() = parameters[BOOKING_ID] as Int

    override val isSuccess: Boolean get()
    {
        return (this::payload.isInitialized && payload.isContentInitialised())
    }

    companion object
    {
        private const val BOOKING_ID = "bookingId"
        private const val LONGITUDE = "longitude"
        private const val LATITUDE = "latitude"
        private const val GPS_ACCURACY = "gpsAccuracy"

        fun perform(bookingId: Int, location: Location?): Tasks.Deferred
        {
            val bodyParams = mutableMapOf<String, Any>(
                BOOKING_ID to bookingId
            )

            // Only send the device position when it is a real fix
            if (!location.isNullIsland()) {
                // Locale.UK fixes a dot as the decimal separator and %f gives six decimals, so a
                // longitude of -0.1276 is sent as "-0.127600".
                bodyParams[LONGITUDE] = String.format(Locale.UK, "%f", location!!.longitude)
                bodyParams[LATITUDE] = String.format(Locale.UK, "%f", location.latitude)
                // toInt truncates, so an accuracy of 12.7 metres is sent as 12.
                bodyParams[GPS_ACCURACY] = location.accuracy.toInt()
            }

            // Parameters hold only the booking id, which is all the bookingId getter reads back.
            val parameters: MutableMap<String, Any> = mutableMapOf(
                BOOKING_ID to bookingId
            )

            val task = Tasks.Builder()
                .setUrl (AppGlobals.carLocation)
                .setBody(bodyParams)
                .setParameters(parameters)
                .build(GetCarLocation::class)

            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    if (!result.isCancelled)
                        Bus.postEvent(result)
                }
            })
        }
    }
}
