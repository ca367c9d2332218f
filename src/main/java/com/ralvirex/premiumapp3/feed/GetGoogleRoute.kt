/*
 * Builds a driving-directions GET request from a GetGoogleRouteRequest and reduces the parsed
 * response to one route summary. The companion's perform formats the start, end and optional via
 * points as query values, keeps the request object in the task parameters, runs the task on the IO
 * dispatcher and delivers the result on the main thread. The status and payload fields are filled
 * from the JSON response by their serialized names. The route-based properties build a Route from
 * the first returned route on first access and cache it.
 */
package com.ralvirex.premiumapp3.feed

import android.os.Parcelable
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.GetGoogleRouteResult
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.util.Locale

class GetGoogleRoute : BaseClass()
{
    companion object {
        const val REQUEST = "REQUEST"
        const val STATUS_OK = "OK"
        private const val GOOGLE_ORIGIN = "origin"
        private const val GOOGLE_DESTINATION = "destination"
        private const val GOOGLE_WAYPOINT = "waypoints"
        private const val GOOGLE_TRAVEL_MODE = "travel_mode"
        private const val GOOGLE_DEPARTURE_TIME = "departure_time"

        fun perform(request: GetGoogleRouteRequest, responseHandler: ((GetGoogleRoute) -> Unit)?):
                Tasks.Deferred {

            // The request is kept under REQUEST so the result can read it back through request,
            // which makeRoute needs to know how many legs to add up.
            val parameters = mutableMapOf<String, Any>(REQUEST to request)

            // Locale.UK keeps a dot as the decimal separator, and %f gives six decimals, so a
            // latitude of 51.5 becomes "51.500000".
            val start = String.format(
                Locale.UK, "%f,%f", request.start.latitude, request.start.longitude)

            val end = String.format(
                Locale.UK, "%f,%f", request.end.latitude, request.end.longitude)

            val query = mutableMapOf<String, String>(
                GOOGLE_ORIGIN to start,
                GOOGLE_DESTINATION to end,
                GOOGLE_TRAVEL_MODE to "driving",
                GOOGLE_DEPARTURE_TIME to "now"
            )

            request.via1?.let { via1 ->
                val waypoint = String.format(
                    Locale.UK, "%f,%f", via1.latitude, via1.longitude)
                query[GOOGLE_WAYPOINT] = waypoint
            }

            // The second via point is appended to the first with a pipe, giving for example
            // "1.000000,2.000000|3.000000,4.000000".
            request.via2?.let { via2 ->
                val waypoint = String.format(
                    Locale.UK, "%s|%f,%f", query[GOOGLE_WAYPOINT],
                    via2.latitude, via2.longitude)
                query[GOOGLE_WAYPOINT] = waypoint
            }

            val task = Tasks.Builder()
                .setUrl(AppGlobals.routing)
                .setParameters(parameters)
                .setQuery(query)
                .setMethod(Tasks.Method.GET)
                .setRetry(false)
                .build(GetGoogleRoute::class)

            // The Deferred pairs the task with the running coroutine, so the caller holds both.
            return Tasks.Deferred(task, CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()
                withContext(Dispatchers.Main) {
                    // A cancelled result is dropped, so neither the handler nor the bus sees it.
                    if (result.isCancelled) return@withContext
                    when (responseHandler) {
                        // With no handler given, the result is broadcast as an event instead.
                        null -> Bus.postEvent(result)
                        else -> responseHandler(result as GetGoogleRoute)
                    }
                }
            })
        }
    }

    /**
     * Holds the decoded overview path, the viewport bounds, and the duration and distance summed
     * over the legs used.
     */
    @Parcelize
    data class Route (
        var overviewRoute: ArrayList<LatLng>?,
        var bounds: LatLngBounds?,
        var durationInSeconds: Long,
        var distanceInMeters: Long
    ) : Parcelable {
        val visibleBoundsNorthEast: LatLng? get() = bounds?.northeast
        val visibleBoundsSouthWest: LatLng? get() = bounds?.southwest
    }

    @SerializedName("status") var status: String? = null

    @SerializedName("routes") var payload: List<GetGoogleRouteResult>? = null

    var route: Route? = null

    private fun getLegDuration(routeResult: GetGoogleRouteResult, index: Int): Long
    {
        // Prefers the traffic-aware duration, falls back to the plain duration, and uses 0 when
        // both are missing.
        return (routeResult.legs?.get(index)?.durationInTraffic?.value ?:
        routeResult.legs?.get(index)?.duration?.value) ?: 0
    }

    private fun getLegDistance(routeResult: GetGoogleRouteResult, index: Int): Long
    {
        return routeResult.legs?.get(index)?.distance?.value ?: 0
    }

    private fun makeRoute()
    {
        // Once a Route is built it is reused; while it stays null, every call tries to build it
        // again.
        if (route != null)
            return

        payload?.let { payload ->

            payload.firstOrNull()?.let { routeResult ->

                //create overview route
                val routePoints = try {
                    ArrayList(PolyUtil.decode(routeResult.overviewPolyline?.points))
                } catch (e: Exception) {
                    // Returning here leaves route null, so isSuccess reports false.
                    return //without route we have no data
                }

                //get duration from google result
                var duration = this.getLegDuration(routeResult, 0)

                //get distance of the first leg
                var distance = getLegDistance(routeResult, 0)

                //add duration of the leg after via1
                if (request.via1 != null)
                {
                    // Leg 1 is the one after via1. For example, legs of 300, 200 and 100 seconds
                    // with both via points give a total of 600 seconds.
                    duration += this.getLegDuration(routeResult, 1)

                    //add distance
                    distance += this.getLegDistance(routeResult, 1)
                }

                //add duration of the leg after via2
                if (request.via2 != null)
                {
                    duration += this.getLegDuration(routeResult, 2)

                    //add distance
                    distance += this.getLegDistance(routeResult, 2)
                }

                //create bounds source object
                val routeBounds = routeResult.bounds?.let {b ->
                        LatLngBounds(b.southWestLatLng, b.northEastLatLng) }

                //create route
                route = Route(routePoints, routeBounds, duration, distance)
            }
        }
    }

    /**
     * These getters expect isSuccess to be true; if no route was built, route!! throws a
     * NullPointerException.
     */
    val bounds: LatLngBounds get() { makeRoute(); return route!!.bounds!! }
    val durationInSeconds: Long get() { makeRoute(); return route!!.durationInSeconds }
    val distanceInMeters: Long get() { makeRoute(); return route!!.distanceInMeters }
    val path: ArrayList<LatLng> get() { makeRoute(); return route!!.overviewRoute!! }

    override val isSuccess: Boolean get()
    {
        //test whether we have successful status
        makeRoute()
        // A success needs both a decoded route and a status of "OK".
        return when {
            this.route == null -> false
            this.status != STATUS_OK -> false
            else -> true
        }
    }

    /**
     * Reads back the request that perform stored in the task parameters.
     */
    val request: GetGoogleRouteRequest get() =
        parameters[REQUEST] as GetGoogleRouteRequest
}
