/*
 * Sends a recorded route to a snap-to-road service and posts the snapped points on the event bus.
 * perform keeps the raw path and booking id as task parameters and encodes the path into the GET
 * query. It runs the task on the IO dispatcher and switches to the main thread to post any result
 * that was not cancelled. The getters read those parameters back from the returned object.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetSnapToRoadResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.TaskClientBuilder.TIMEOUT
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetRouteSnapToRoad : BaseClass() {

    companion object {
        private const val PATH = "path"
        private const val BOOKING_ID = "bookingID"

        private const val INTERPOLATE = "interpolate"
        private const val RADIUS = "radius"
        private const val RADIUS_VALUE = 50

        // Points joined as "lat,lng" separated by "|"
        private fun getSerialisedPath(path: ArrayList<LatLng>): String {
            val serialisedPointTransform: (LatLng) -> String = { location -> "${location.latitude},${location.longitude}" }
            return path.joinToString("|", transform = serialisedPointTransform)
        }

        fun perform(
            bookingId: Int,
            path: ArrayList<LatLng>,
            timeout: TIMEOUT = TIMEOUT.SHORT
        ): Tasks.Deferred {

            val parameters = mutableMapOf(
                PATH to path,
                BOOKING_ID to bookingId
            )

            // Asks the service to interpolate between points and sends a fixed radius of 50 with
            // every request.
            val query = mutableMapOf(
                PATH to getSerialisedPath(path),
                INTERPOLATE to true,
                RADIUS to RADIUS_VALUE
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.snapToRoad!!)
                .setParameters(parameters)
                .setQuery(query)
                .setMethod(Tasks.Method.GET)
                .setTimeout(timeout)
                .setRetry(false)
                .build(GetRouteSnapToRoad::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    val result = task.doInBackground()
                    withContext(Dispatchers.Main) {
                        when {
                            // With no handler parameter, every result that was not cancelled goes
                            // to the bus, failed or not, so listeners must check isSuccess.
                            result.isCancelled -> return@withContext
                            else -> Bus.postEvent(result)
                        }
                    }
                }
            )
        }
    }

    val bookingId: Int
        get() = parameters[BOOKING_ID] as Int

    val path: ArrayList<LatLng>
        get() = parameters[PATH] as ArrayList<LatLng>

    @SerializedName("snappedPoints")
    lateinit var payload: List<GetSnapToRoadResult>

    /**
     * Both are null when the path is empty.
     */
    val start: LatLng?
        get() = path.firstOrNull()

    val end: LatLng?
        get() = path.lastOrNull()

    /**
     * An initialised but empty snappedPoints list still counts as failure.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isNotEmpty()
}
