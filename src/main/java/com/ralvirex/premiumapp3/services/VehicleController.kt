/*
 * Keeps at most one pending vehicle-marker request and one pending specifications request. Each is
 * sent through its cache checker, and bus responses are matched against the stored request before
 * being republished as events. Map events set the centre, radius and marker visibility that
 * refreshVehiclesForMap reads, and startTimer repeats that refresh. Specifications are stored per
 * account, and both initialise and log-out events drop them along with the pending specifications
 * request and its cache.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_MARKERS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.feed.GetCapVehicleSpecifications
import com.ralvirex.premiumapp3.feed.GetVehicleMarkers
import com.ralvirex.premiumapp3.feed.cache.CheckGetCapVehicleSpecificationsCache
import com.ralvirex.premiumapp3.feed.cache.CheckGetVehicleMarkersCache
import com.ralvirex.premiumapp3.feeddata.CapVehicleSpecificationsResult
import com.ralvirex.premiumapp3.services.data.GetCapVehicleSpecificationsRequest
import com.ralvirex.premiumapp3.services.data.GetVehicleMarkersRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.distanceTo
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap
import java.util.TimerTask

/**
 * Registers itself on the bus when the object is first accessed, so its handlers receive events
 * only after some code has touched it.
 */
object VehicleController {

    // region private properties

    private const val DEFAULT_AGENT_RADIUS = 10000

    private const val THIRTY_SECOND = 30000L

    /**
     * Kept so that startTimer can cancel the previous repeating refresh before it schedules
     * another.
     */
    private var vehicleTimer: TimerTask? = null

    private var mapLocation: LatLng? = null
    private var isShowMarkers = false
    /**
     * Distance between the visible map's near-right and far-left corners, truncated to Int, or 0
     * when that distance is unavailable.
     */
    private var mapRadius = 0

    /**
     * Non-null only while a specifications request waits for its response.
     */
    private var capVehicleSpecificationsRequest: GetCapVehicleSpecificationsRequest? = null
    /**
     * Keyed by account id; an account has an entry only after a successful response.
     */
    private var capSpecifications = HashMap<Long, List<CapVehicleSpecificationsResult.CapVehicleSpecifications>>()

    /**
     * Last marker request sent and not yet answered.
     */
    private var vehicleMarkersRequest: GetVehicleMarkersRequest? = null

    // endregion private properties

    init {
        Bus.registerSubscriber(this)
    }

    // region clear

    private fun clear() {
        capVehicleSpecificationsRequest = null
        capSpecifications.clear()

        CheckGetCapVehicleSpecificationsCache.clear()
    }

    // endregion clear

    // region refreshVehiclesForMap

    fun startTimer() {

        // Cancelling first means repeated calls leave a single repeating refresh running.
        vehicleTimer?.cancel()

        vehicleTimer = Timer.schedule(THIRTY_SECOND, THIRTY_SECOND, false) {
            refreshVehiclesForMap()
        }
    }

    internal fun refreshVehiclesForMap() {

        if (!isShowMarkers) return

        // With a booking, the pickup point replaces the map centre, so markers follow the booking
        // rather than the camera.
        val pickupLatLng = if (BookingController.hasBooking()) BookingController.pickupLatLng else mapLocation

        if (pickupLatLng == null) return

        val getVehiclesRequest = getVehicleMarkersRequest(pickupLatLng)

        // Only a still-pending identical request is skipped. Its response nulls the field, so the
        // next tick re-sends even unchanged parameters.
        if (!getVehiclesRequest.isSame(vehicleMarkersRequest)) {

            vehicleMarkersRequest = getVehiclesRequest
            CheckGetVehicleMarkersCache.perform(getVehiclesRequest)
        }
    }

    /**
     * Example: with no booking and a map radius of 3500, the radius is 3500; with a booking it is
     * always 10000.
     */
    private fun getVehicleMarkersRequest(location: LatLng) =

        GetVehicleMarkersRequest(
            pickupLat = location.latitude,
            pickupLng = location.longitude,
            radius    = if (BookingController.hasBooking()) DEFAULT_AGENT_RADIUS else mapRadius
        )

    // endregion refreshVehiclesForMap

    // region getCapVehicleSpecifications

    fun getCapVehicleSpecifications(capAccountId: Long) {

        val getCapVehicleSpecificationsRequest = GetCapVehicleSpecificationsRequest(capAccountId)

        // Only a pending identical request blocks a new fetch, so an account already held in
        // capSpecifications is fetched again.
        if (getCapVehicleSpecificationsRequest.isSame(capVehicleSpecificationsRequest)) return

        capVehicleSpecificationsRequest = getCapVehicleSpecificationsRequest

        CheckGetCapVehicleSpecificationsCache.perform(getCapVehicleSpecificationsRequest)
    }

    /**
     * Returns null when the account has no stored list or no entry has that specification id.
     */
    fun getCapSpecificationFromId(accountId: Long, specificationId: Int) =

        capSpecifications[accountId]?.firstOrNull { it.specificationId == specificationId }

    fun hasCapAccount(accountId: Long) = capSpecifications[accountId] != null

    // endregion getCapVehicleSpecifications

    // region Handlers

    @Subscribe
    fun handle(response: GetVehicleMarkers) {

        // Responses to any other request, including superseded ones, are dropped.
        if (!response.getRequest().isSame(vehicleMarkersRequest)) return

        // Cleared before the success check, so a failed request does not block the next refresh.
        vehicleMarkersRequest = null

        if (!response.isSuccess) return

        EVENT_GET_VEHICLE_MARKERS_RESPONSE(response.payload.content.vehicleMarkers)
    }

    @Subscribe
    fun handle(response: GetCapVehicleSpecifications) {

        if (!response.request.isSame(capVehicleSpecificationsRequest)) return

        // Also cleared on failure, so asking again for the same account sends a fresh request.
        capVehicleSpecificationsRequest = null

        if (!response.isSuccess) {

            EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR()

            return
        }

        // Replaces any earlier list stored for this account.
        capSpecifications[response.request.capAccountId] = response.capVehicleSpecifications

        EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS(response.capVehicleSpecifications)
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) = clear()

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) = clear()

    @Subscribe
    fun handle(event: EVENT_SHOW_MAP) {

        isShowMarkers = event.isShowMarkers

        refreshVehiclesForMap()
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {

        // Updates only once the camera has stopped and no booking exists, because with a booking
        // the pickup point and fixed radius are used instead.
        if (event.isMoving || BookingController.hasBooking()) return

        mapLocation = event.centre
        mapRadius = event.nearRight.distanceTo(event.farLeft)?.toInt() ?: 0

        refreshVehiclesForMap()
    }

    @Subscribe
    fun handle(event: EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP) = refreshVehiclesForMap()

    // endregion Handlers
}
