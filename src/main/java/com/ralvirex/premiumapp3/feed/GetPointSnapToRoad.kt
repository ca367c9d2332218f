/*
 * Sends a GET request that snaps a list of coordinates to roads, then posts the resulting
 * GetPointSnapToRoad object on the event bus from the main thread. perform puts the original path,
 * heading and call sign into the task parameters, and the path, heading and callSign getters read
 * them back from there. The query carries the path as text, with interpolation turned on and a
 * radius of 50.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetSnapToRoadResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GetPointSnapToRoad : BaseClass() {

    @SerializedName("snappedPoints")
    lateinit var payload: List<GetSnapToRoadResult>

    /**
     * Success needs the payload to have been set from "snappedPoints" and to hold at least one
     * point, so an empty list counts as a failure.
     */
    override val isSuccess: Boolean
        get() = this::payload.isInitialized && payload.isNotEmpty()

    /**
     * Reads back the list stored under PARAM_PATH; the unchecked cast throws if that entry is
     * missing or has another type.
     */
    val path: ArrayList<LatLng>
        get() = parameters[PARAM_PATH] as ArrayList<LatLng>

    val heading: Float
        get() = parameters[PARAM_HEADING] as Float

    val callSign: String
        get() = parameters[PARAM_CALLSIGN] as String

    companion object {

        private const val RADIUS = 50

        private const val PARAM_PATH = "path"
        private const val PARAM_HEADING = "heading"
        private const val PARAM_CALLSIGN = "callsign"
        private const val PATH = "path"
        private const val INTERPOLATE = "interpolate"
        private const val PARAM_RADIUS = "radius"

        /**
         * Each point becomes "lat, lng" and the points are joined with "|", e.g. (1.0, 2.0) and
         * (3.0, 4.0) give "1.0, 2.0|3.0, 4.0".
         */
        private fun getSerialisedPath(path: List<LatLng>): String =
            path.joinToString(separator = "|") { "${it.latitude}, ${it.longitude}" }

        fun perform(path: List<LatLng>, heading: Float, callSign: String): Tasks.Deferred {
            // Copies the path into a new ArrayList so the path getter's cast holds whatever List
            // type the caller passed.
            val parameters = mutableMapOf(
                PARAM_PATH to ArrayList(path),
                PARAM_HEADING to heading,
                PARAM_CALLSIGN to callSign
            )

            val query = mutableMapOf(
                PATH to getSerialisedPath(path),
                INTERPOLATE to true,
                PARAM_RADIUS to RADIUS
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.snapToRoad)
                .setParameters(parameters)
                .setQuery(query)
                .setMethod(Tasks.Method.GET)
                .setRetry(false)
                .build(GetPointSnapToRoad::class)

            return Tasks.Deferred(
                task,
                CoroutineScope(Dispatchers.IO).async {
                    // The request runs on the IO dispatcher, and only the delivery below switches
                    // to the main thread.
                    val result = task.doInBackground()
                    // Deliver the result on the main thread unless it was cancelled
                    withContext(Dispatchers.Main) {
                        if (result.isCancelled) return@withContext
                        Bus.postEvent(result)
                    }
                }
            )
        }
    }
}
