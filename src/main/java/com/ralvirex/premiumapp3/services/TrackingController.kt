package com.ralvirex.premiumapp3.services

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_RATING_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_BOOKING_ROUTE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
import com.ralvirex.premiumapp3.feed.AppCancelBooking
import com.ralvirex.premiumapp3.feed.GetBookingRoute
import com.ralvirex.premiumapp3.feed.GetCarDetails
import com.ralvirex.premiumapp3.feed.GetCarLocation
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feed.GetPointSnapToRoad
import com.ralvirex.premiumapp3.feed.GetRouteSnapToRoad
import com.ralvirex.premiumapp3.feed.RateJourney
import com.ralvirex.premiumapp3.feed.cache.CheckGetGoogleRouteCache
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.data.GetGoogleRouteRequest
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.android.gms.maps.model.LatLng
import org.greenrobot.eventbus.Subscribe

/**
 * Following a booking on its way: its state, where the car is and who drives it, the road from
 * the car to the next stop, and afterwards the road actually driven; also cancelling and rating.
 */
object TrackingController {
    /**
     * The road from the car to its next stop, for the screen that asked for it.
     */
    val activeRouteLiveData = MutableLiveData<GetGoogleRoute?>()

    private var carLocationCall: Tasks.Deferred? = null
    private var snapCall: Tasks.Deferred? = null

    init {
        Bus.registerSubscriber(this)
    }

    fun getBooking(bookingId: Int): BookingContent? = BookingListController.getBooking(bookingId)

    fun sendCheckBookingStatus(bookingId: Int) = BookingListController.sendCheckBookingStatus(bookingId)

    fun sendGetCarLocation(bookingId: Int) {
        carLocationCall?.cancel()
        carLocationCall = GetCarLocation.perform(bookingId, LocationController.currentLocation)
    }

    @Subscribe
    fun handle(response: GetCarLocation) {
        if (response.isSuccess) EVENT_GET_CAR_LOCATION(response.bookingId, response.payload)
    }

    fun sendGetCarDetails(bookingId: Int) {
        GetCarDetails.perform(bookingId) { response ->
            EVENT_GET_CAR_DETAILS_RESPONSE(bookingId, if (response.isSuccess) response.payload.content else null)
        }
    }

    /**
     * The car's position is moved onto the road it is driving on.
     */
    fun sendGetPointSnapToRoad(path: List<LatLng>, heading: Float, callSign: String) {
        snapCall?.cancel()
        snapCall = GetPointSnapToRoad.perform(path, heading, callSign)
    }

    @Subscribe
    fun handle(response: GetPointSnapToRoad) {
        val snapped = if (response.isSuccess) response.payload.map { it.latLng } else response.path
        EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE(snapped, response.heading, response.callSign)
    }

    fun sendGetActiveRoute(start: LatLng, waypoint: LatLng?, end: LatLng) {
        CheckGetGoogleRouteCache.perform(GetGoogleRouteRequest(start, waypoint, null, end)) { response ->
            if (response.isSuccess) activeRouteLiveData.postValue(response)
        }
    }

    /**
     * The road driven is fetched once, put on the roads, and kept on the device.
     */
    fun sendGetCompleteRoute(bookingId: Int) {
        GetBookingRoute.perform(bookingId)
    }

    @Subscribe
    fun handle(response: GetBookingRoute) {
        if (!response.isSuccess) {
            EVENT_GET_BOOKING_ROUTE_RESPONSE(response.bookingId, false)
            return
        }
        val path = response.payload.route
        if (path.size < 2) {
            PreferencesController.saveBookingRoute(response.bookingId, path)
            EVENT_GET_BOOKING_ROUTE_RESPONSE(response.bookingId, true)
        } else {
            GetRouteSnapToRoad.perform(response.bookingId, path)
        }
    }

    @Subscribe
    fun handle(response: GetRouteSnapToRoad) {
        val route = if (response.isSuccess) response.payload.map { it.latLng } else response.path
        PreferencesController.saveBookingRoute(response.bookingId, route)
        EVENT_GET_BOOKING_ROUTE_RESPONSE(response.bookingId, true)
    }

    fun sendCancelBooking(bookingId: Int) {
        AppCancelBooking.perform(bookingId)
    }

    /**
     * A cancelled booking changes state, so it is fetched again.
     */
    @Subscribe
    fun handle(response: AppCancelBooking) {
        if (response.isSuccess) BookingListController.sendCheckBookingStatus(response.bookingId)
        EVENT_BOOKING_CANCELLATION_RESPONSE()
    }

    fun sendJourneyRating(bookingId: Int, starRating: Int, feedback: String) {
        RateJourney.perform(bookingId, starRating, feedback)
    }

    @Subscribe
    fun handle(response: RateJourney) {
        EVENT_BOOKING_RATING_RESPONSE(response.isSuccess)
    }
}
