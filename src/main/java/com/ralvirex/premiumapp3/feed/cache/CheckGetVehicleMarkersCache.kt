/*
 * Caches vehicle-marker responses by request, with an expiry that depends on booking state. Marker
 * responses reach the cache through EventBus posts and through the doCall wrapper. getTimeout is
 * asked per response and request, copy rebuilds a cached hit, and every isSame overload compares
 * requests.
 */
package com.ralvirex.premiumapp3.feed.cache

import com.ralvirex.premiumapp3.feed.GetVehicleMarkers
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.data.GetVehicleMarkersRequest
import com.ralvirex.premiumapp3.utils.Tasks
import org.greenrobot.eventbus.Subscribe

object CheckGetVehicleMarkersCache :
    BaseCheckCache<GetVehicleMarkersRequest, GetVehicleMarkers>() {
    /**
     * LONG_DELAY is 60,000 (1000 × 60) and SHORT_DELAY is 30,000 (1000 × 30), so an active booking
     * doubles how long markers count as fresh.
     */
    private const val LONG_DELAY = 1000 * 60
    private const val SHORT_DELAY = 1000 * 30
    @Subscribe
    fun handle(response: GetVehicleMarkers) {
        addToCache(response)
    }

    // Markers are kept longer while a booking is active
    override fun getTimeout(one: GetVehicleMarkers, two: GetVehicleMarkersRequest): Int {
        // Booking state is read when this is called, not taken from the response or request, so
        // the same entry can get 60,000 on one call and 30,000 on another.
        return if (BookingController.hasBooking()) LONG_DELAY else SHORT_DELAY
    }

    override fun doCall(
        request: GetVehicleMarkersRequest,
        responseHandler: ((GetVehicleMarkers) -> Unit)?
    ): Tasks.Deferred {
        // The result is cached before responseHandler is called. With a null handler, the response
        // is cached only if it is posted to handle.
        return if (responseHandler != null) GetVehicleMarkers.perform(
            request, { result: GetVehicleMarkers ->
                addToCache(
                    result
                )
                responseHandler(result)
            }) else GetVehicleMarkers.perform(request, null)
    }

    override fun copy(
        response: GetVehicleMarkers?,
        request: GetVehicleMarkersRequest
    ): GetVehicleMarkers? {
        // A hit becomes a new SUCCESS response flagged isFromCache, carrying the caller's request
        // and the cached payload.
        return if (response == null) null else GetVehicleMarkers().apply {
            state = Tasks.State.SUCCESS
            isFromCache = true
            parameters["GetVehicleMarkersRequest"] = request
            payload = response.payload
        }
    }

    /**
     * Matching is decided by GetVehicleMarkersRequest.isSame alone.
     */
    override fun isSame(one: GetVehicleMarkers, two: GetVehicleMarkers): Boolean {
        return isSame(one.getRequest(), two.getRequest())
    }

    override fun isSame(one: GetVehicleMarkers, two: GetVehicleMarkersRequest): Boolean {
        return isSame(one.getRequest(), two)
    }

    override fun isSame(one: GetVehicleMarkersRequest, two: GetVehicleMarkersRequest): Boolean {
        return one.isSame(two)
    }
}
