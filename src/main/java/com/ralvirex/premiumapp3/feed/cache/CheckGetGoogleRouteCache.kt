/*
 * Answers route requests from earlier route responses instead of making a new call. check first
 * handles a request whose points all coincide by building an empty route. It then scans cached
 * responses for one whose start, vias and end all lie within a distance tolerance, and reuses that
 * route directly. For a request without vias, it can also crop a cached path when the new end or
 * the new start lies on it. cropRoute trims the path, scales time and distance by the length that
 * remains, and rebuilds the bounds. Stored responses come from the EventBus subscriber and from
 * the handler that doCall wraps.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.distanceTo
import com.ralvirex.premiumapp3.utils.isSame
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.PolyUtil
import org.greenrobot.eventbus.Subscribe

object CheckGetGoogleRouteCache : BaseCheckCache<GetGoogleRouteRequest, GetGoogleRoute>() {
    /**
     * Compared with distanceTo results in check. The wider tolerance applies only when both vias
     * are set, and the path test always uses the narrower one.
     */
    private const val TOLERANCE_15 = 15.0
    private const val TOLERANCE_30 = 30.0

    @Subscribe
    fun handle(response: GetGoogleRoute) {
        addToCache(response)
    }

    override fun copy(
        response: GetGoogleRoute?,
        request: GetGoogleRouteRequest,
    ): GetGoogleRoute? {
        // Returns null for every input, because reuse of cached routes is built in check instead.
        return null
    }

    override fun getTimeout(one: GetGoogleRoute, two: GetGoogleRouteRequest): Int? {
        return null
    }

    override fun check(entries: Set<Map.Entry<GetGoogleRoute, Long>>, request: GetGoogleRouteRequest): GetGoogleRoute? {
        val start = request.start
        val via1 = request.via1
        val via2 = request.via2
        val end = request.end

        // Start and end (and any vias) coincide: answer with an empty route
        if ((via1 == null || via1 isSame start) && (via2 == null || via2 isSame start) && start isSame end) {
            val newResp = GetGoogleRoute()
            newResp.state = Tasks.State.SUCCESS
            newResp.isFromCache = true
            newResp.parameters["REQUEST"] = request
            // The empty route has no points, bounds collapsed onto the start point, and zero
            // duration and distance.
            newResp.route = GetGoogleRoute.Route(
                ArrayList(),
                LatLngBounds(start, start),
                0L,
                0L,
            )
            newResp.payload = emptyList()
            newResp.status = "OK"
            return newResp
        }

        val allCached = ArrayList<GetGoogleRoute>()
        for ((cachedResp, _) in entries)
            allCached.add(cachedResp)

        for (cachedResp in allCached) {
            // A cached route is considered only when the same vias are present. For example, a
            // request with via1 and no via2 skips any cached route that lacks via1 or has via2.
            if ((cachedResp.request.via1 != null) != (via1 != null))
                continue

            if ((cachedResp.request.via2 != null) != (via2 != null))
                continue

            // Example: with both vias set, a start 20 away from the cached start still matches (20
            // < 30). With no vias it does not match (20 is not below 15).
            val tolerance = if (via1 != null && via2 != null) TOLERANCE_30 else TOLERANCE_15
            // A null result from distanceTo counts as 0, and so as within tolerance.
            val isStartSame = (start.distanceTo(cachedResp.request.start) ?: 0f) < tolerance
            val isVia1Same = (via1.distanceTo(cachedResp.request.via1) ?: 0f) < tolerance
            val isVia2Same = (via2.distanceTo(cachedResp.request.via2) ?: 0f) < tolerance
            val isEndSame = (end.distanceTo(cachedResp.request.end) ?: 0f) < tolerance

            val path = cachedResp.path

            // When all four points match, the cached route object is reused unchanged under the
            // new request, with an empty payload.
            if (isStartSame && isVia1Same && isVia2Same && isEndSame) {
                val newResp = GetGoogleRoute()
                newResp.state = Tasks.State.SUCCESS
                newResp.isFromCache = true
                newResp.parameters["REQUEST"] = request
                newResp.route = cachedResp.route
                newResp.payload = emptyList()
                newResp.status = "OK"
                return newResp
            }
            // With no vias and the same start, if the new end lies on the cached path within 15
            // (geodesic), the tail is cropped (cropEnd true). The next test mirrors this: with the
            // same end and the new start on the path, the beginning is cropped instead.
            if (isStartSame && via1 == null && via2 == null && PolyUtil.isLocationOnPath(end, path, true, TOLERANCE_15))
                return cropRoute(start, end, cachedResp, true, request)
            if (isEndSame && via2 == null && via1 == null && PolyUtil.isLocationOnPath(start, path, true, TOLERANCE_15))
                return cropRoute(start, end, cachedResp, false, request)
        }
        // No cached route fits this request.
        return null
    }

    // Cuts a cached route at the point closest to the new start (or end, when cropEnd is set)
    // and scales duration and distance by the share of the path that remains.
    private fun cropRoute(start: LatLng, end: LatLng?, resp: GetGoogleRoute, cropEnd: Boolean, request: GetGoogleRouteRequest): GetGoogleRoute? {
        try {
            // Works on a copy so the cached path stays intact. When the end is cropped, the copy
            // is reversed so that both cases trim from the front, and it is reversed back before
            // the response is built.
            val path = ArrayList<LatLng>(resp.path)
            val prev = if (cropEnd) end else start
            if (cropEnd) path.reverse()

            var i2 = -1
            var reference: LatLng? = null
            var d2 = -1f

            // Finds the path point nearest to prev. On ties the first such point is kept, since
            // only a strictly smaller distance replaces it.
            for ((i3, l2) in path.withIndex()) {
                val d3 = l2.distanceTo(prev) ?: 0f
                if (d3 < d2 || reference == null) {
                    d2 = d3
                    reference = l2
                    i2 = i3
                }
                if (d2 < 30f) {
                    d3 > 1e3f
                }
            }

            val ref = reference
            if (ref != null) {
                // If the nearest point is one of the last two, the whole path is dropped. If its
                // index is 2 or less, nothing is trimmed. For example, in a 10-point path, index 8
                // clears everything and index 5 goes to the neighbour test below.
                if (i2 >= path.size - 2)
                    path.clear()
                else if (i2 > 2) {
                    val prev2 = path[i2 - 1]
                    val next = path[i2 + 1]
                    val d2prev = ref.distanceTo(prev2) ?: 0f
                    val d2next = ref.distanceTo(next) ?: 0f
                    val dprev = prev.distanceTo(prev2) ?: 0f
                    val dnext = prev.distanceTo(next) ?: 0f

                    // If prev is closer to the preceding point than the nearest point is, the path
                    // keeps that preceding point (from index i2-1 on). Otherwise, if prev is
                    // closer to the following point, it keeps from i2 on. In every other case it
                    // keeps from i2-1 on.
                    if (dprev < d2prev)
                        path.subList(0, i2 - 1).clear()
                    else if (dnext < d2next)
                        path.subList(0, i2).clear()
                    else
                        path.subList(0, i2 - 1).clear()
                }

                // Duration and distance are scaled by the remaining length over the full length.
                // For example, 400 remaining of 1000 gives 0.4, so a route of 600 s and 5000 m
                // becomes 240 s and 2000 m.
                val cutAwayPathDistance = pathDistance(path)
                val fullDistance = pathDistance(resp.path)
                val fractionOfFullRoute = cutAwayPathDistance / fullDistance

                val durationInSeconds = (resp.durationInSeconds * fractionOfFullRoute).toLong()
                val distanceInMeters = (resp.distanceInMeters * fractionOfFullRoute).toLong()
                val builder = LatLngBounds.Builder()

                for (p in path)
                    builder.include(p)

                // Including the requested start means the bounds always have at least one point,
                // even after the path was cleared.
                builder.include(start)
                builder.include(end)

                val newBounds = builder.build()
                if (cropEnd) path.reverse()

                val newResp = GetGoogleRoute()
                newResp.state = Tasks.State.SUCCESS
                newResp.isFromCache = true
                newResp.parameters["REQUEST"] = request
                newResp.route = GetGoogleRoute.Route(path, newBounds, durationInSeconds, distanceInMeters)
                newResp.payload = ArrayList()
                newResp.status = "OK"

                return newResp
            } else {
                // Reached only when the path had no points, in which case the cached route is
                // reused as is.
                val newResp = GetGoogleRoute()
                newResp.state = Tasks.State.SUCCESS
                newResp.isFromCache = true
                newResp.parameters["REQUEST"] = request
                newResp.route = resp.route
                newResp.payload = emptyList()
                newResp.status = "OK"
                return newResp
            }
        } catch (e: Exception) {
            // Any exception during cropping yields null, which check returns as "no cached route".
            return null
        }
    }

    override fun doCall(
        request: GetGoogleRouteRequest,
        responseHandler: ((GetGoogleRoute) -> Unit)?,
    ): Tasks.Deferred {
        // The result is cached here only when a handler is supplied; otherwise only the EventBus
        // subscriber stores it.
        return if (responseHandler != null)
            GetGoogleRoute.perform(request) {
                addToCache(it)
                responseHandler(it)
            }
        else
            GetGoogleRoute.perform(request, null)
    }

    override fun isSame(one: GetGoogleRoute, two: GetGoogleRouteRequest): Boolean {
        return isSame(one.request, two)
    }

    override fun isSame(one: GetGoogleRoute, two: GetGoogleRoute): Boolean {
        return isSame(one.request, two.request)
    }

    override fun isSame(one: GetGoogleRouteRequest, two: GetGoogleRouteRequest): Boolean {
        return one.isSame(two)
    }

    /**
     * Sums consecutive segment lengths. The last iteration passes the null from getOrNull(i + 1),
     * and any null distance adds 0.
     */
    private fun pathDistance(path: List<LatLng>): Float {
        var total = 0f
        for (i in path.indices) {
            total += path.getOrNull(i).distanceTo(path.getOrNull(i + 1)) ?: 0f
        }
        return total
    }
}
