/*
 * Runs the screen shown while a booking waits for a driver. start stores the booking id, then sets
 * up a cancel timer, a confirmation timer, a repeating map animation, map markers and vehicle
 * details. Results go to the UI through the LiveData fields and to the map as event-bus events.
 * Every step re-reads the booking from BookingListController by id, and most steps return early
 * unless the booking's screen is still AWAITING_DRIVER. A user event message for the same booking
 * reruns the setup steps, and checkBookingState handles the booking once it has moved to another
 * screen; scope close cancels the three tracked timers.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.AnimationUtility
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.dpToPx
import com.ralvirex.premiumapp3.utils.isLowMemoryDevice
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.viewmodels.MapViewModel
import com.ralvirex.premiumapp3.viewmodels.TrackingViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Calendar
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.koin.core.scope.Scope

class AwaitingDriverController : BaseController() {

    val updateMessage = MutableLiveData<String>()
    val updateVehicleName = MutableLiveData<String>()
    val updateVehicleBitmap = MutableLiveData<Bitmap>()
    val updateDriverBitmap = MutableLiveData<Bitmap>()
    val updateBooking = MutableLiveData<BookingUI>()
    val showCancel = MutableLiveData<Boolean>()
    /**
     * Consumable one-shot signals that checkBookingState posts together when the found-driver
     * transition should animate.
     */
    val showBookingSuccess = SingleObserverConsumableLiveData<Unit>()
    val showFoundDriver = SingleObserverConsumableLiveData<Unit>()

    /**
     * Set only by start. While it is null, getBooking returns null, so every lookup-based step
     * returns early.
     */
    var bookingId: Int? = null
        private set
    /**
     * Flipped on each searching pass of animateMap, so zooming in on one point and fitting all
     * points take turns.
     */
    private var isZoom = false
    /**
     * Resolved once when the controller is built and cycled in order by updateMessage.
     */
    private val searchingMessages = listOf(
        ApplicationInstance.context.getString(R.string.looking_for_a_car),
        ApplicationInstance.context.getString(R.string.still_looking_for_a_car),
        ApplicationInstance.context.getString(R.string.extending_our_search)
    )
    private var currentMessageIndex = 0
    private var currentZoomLocationIndex = 0
    /**
     * Replaced on every updateMapLocations pass before animateMap reads it.
     */
    private var mapAnimationLocations = listOf<LatLng>()

    private var mapMoveTimer: TimerTask? = null
    private var confirmationTimer: TimerTask? = null
    private var timeToCancelTimer: TimerTask? = null

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.TRACKING }

    /**
     * Once a driver is offered, the map always fits all points. Otherwise it alternates, and the
     * zoom index only advances on zoom passes: with [A, B] and isZoom false, the passes go bounds,
     * zoom A, bounds, zoom B, bounds.
     */
    private fun animateMap() {
        val booking = getBookingAwaitingDriver() ?: return
        // LatLngBounds.Builder.build throws when no point was included, and
        // incrementZoomLocationsIndex divides by this size, so an empty list must stop here.
        if (mapAnimationLocations.isEmpty()) {
            return
        }

        val boundsBuilder = LatLngBounds.Builder()
        mapAnimationLocations.forEach { location ->
            boundsBuilder.include(location)
        }
        val bounds = boundsBuilder.build()

        val horizontalPadding = 96.dpToPx
        val duration = MAP_ANIMATION_DURATION

        if (booking.isDriverOffered) {
            EVENT_MAP_BOUNDS_UPDATED(
                bounds.northeast,
                bounds.southwest,
                horizontalPadding,
                duration
            )
            // Returns before the toggle, so isZoom keeps its value until resetSearching clears it.
            return
        }

        // While searching, alternate between zooming into one location and showing all of them
        if (isZoom) {
            EVENT_MOVE_MAP_POSITION(
                mapAnimationLocations[currentZoomLocationIndex],
                animate = true,
                duration,
                MAP_ZOOM
            )
            incrementZoomLocationsIndex()
        } else {
            EVENT_MAP_BOUNDS_UPDATED(
                bounds.northeast,
                bounds.southwest,
                horizontalPadding,
                duration
            )
        }

        // Every searching pass flips the flag, whichever branch ran.
        isZoom = !isZoom
    }

    /**
     * Acts only once the booking's screen is no longer AWAITING_DRIVER. A cancelled booking with a
     * cached previous state is restored to the booking screen. Otherwise the animated hand-off
     * needs system animations on, a device not flagged low-memory, a TRACKING target screen and an
     * active booking; failing any of these, it goes straight to showBooking.
     */
    private fun checkBookingState() {
        val booking = getBookingNotAwaitingDriver() ?: return
        if (booking.isCancelled && BookingStateCacheController.hasPreviousState(bookingId)) {
            Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
            BookingStateCacheController.setToPreviousState()
            presentationController.popToBookingFragment()
            return
        }

        val isAnimationOn =
            AnimationUtility.areSystemAnimationsEnabled() && !isLowMemoryDevice(ApplicationInstance.context)
        val isOnTracking = BookingListController.getBookingScreen(booking) == BookingScreen.TRACKING
        val isActive = booking.isActive
        if (isAnimationOn && isOnTracking && isActive) {
            // Stops the repeating map pass so it cannot move the map during the found-driver
            // animation.
            mapMoveTimer?.cancel()
            post(showBookingSuccess)
            post(showFoundDriver)
        } else {
            showBooking()
        }
    }

    private fun getBookingAwaitingDriver() =
        getBooking()?.takeIf { BookingListController.getBookingScreen(it) == BookingScreen.AWAITING_DRIVER }

    private fun getBookingNotAwaitingDriver() =
        getBooking()?.takeIf { BookingListController.getBookingScreen(it) != BookingScreen.AWAITING_DRIVER }

    private fun incrementSearchingMessagesIndex() {
        // Wraps over the three messages: 0, 1, 2, 0.
        currentMessageIndex = (currentMessageIndex + 1) % searchingMessages.size
    }

    private fun incrementZoomLocationsIndex() {
        // Only called from animateMap after its empty check, so the modulus is never zero.
        currentZoomLocationIndex = (currentZoomLocationIndex + 1) % mapAnimationLocations.size
    }

    private fun resetSearching() {
        isZoom = false
        currentMessageIndex = 0
    }

    /**
     * The cancel option appears 30 seconds after the booking time. If that time cannot be parsed,
     * the count starts from this call. A booking made 10 seconds ago gets showCancel in about 20
     * seconds, and one made a minute ago gets it at once.
     */
    private fun setupCancel() {
        // Clears any earlier timer first, because each user event message reruns this method.
        timeToCancelTimer?.cancel()

        val booking = getBookingAwaitingDriver() ?: return
        val now = Calendar.getInstance()
        val time = (booking.utcBookingDate.toCalendar() ?: Calendar.getInstance()).apply {
            add(Calendar.SECOND, SHOW_CANCEL_DELAY)
        }

        if (now.after(time)) {
            post(showCancel, true)
        } else {
            val date = time.time
            timeToCancelTimer = Timer.schedule(date) {
                post(showCancel, true)
            }
        }
    }

    /**
     * Re-runs itself at the booking's last update plus bookingConfirmationTimeout seconds, with
     * 100 ms added. A past or unparseable time gives just 100 ms. Example: last update 20 s ago
     * with a 30 s timeout gives about 10,100 ms. Each run ends in checkBookingState, so the
     * controller notices a screen change even without an event.
     */
    private fun setupConfirmation() {
        confirmationTimer?.cancel()

        getBookingAwaitingDriver()?.takeIf {
            !it.isDriverOffered && SettingsController.isShowBookingConfirmationOnAsapBookings
        }?.let { booking ->
            val timeout =
                (booking.utcLastUpdateDate.toCalendar()?.apply {
                    add(
                        Calendar.SECOND,
                        SettingsController.bookingConfirmationTimeout
                    )
                }?.let {
                    (it.timeInMillis - System.currentTimeMillis()).coerceAtLeast(
                        0L
                    )
                } ?: 0L) + 100

            confirmationTimer = Timer.schedule(timeout) {
                setupConfirmation()
            }
        }

        // Runs on every call, even when the booking no longer qualifies for a timer.
        checkBookingState()
    }

    /**
     * Publishes the booking summary, sets the map mode, collects the points to frame and then
     * reschedules itself every TIMER_DELAY. This loop is what advances the message and the map
     * animation. A booking that is neither confirmed nor offered returns before rescheduling, so
     * the loop ends.
     */
    private fun updateMapLocations() {
        val booking = getBookingAwaitingDriver() ?: return

        post(
            updateBooking, BookingUI(
                booking.isConfirmed,
                booking.isDriverOffered,
                booking.vehicleDetails?.driverName.orEmpty(),
                booking.vehicleDetails?.badgeId.orEmpty(),
                booking.vehicleDetails?.rating?.rating?.toString().orEmpty(),
                UiUtility.getVehicleDetails(booking)
            )
        )

        // A confirmed booking takes this branch even if a driver is also offered.
        when {
            booking.isConfirmed -> {
                EVENT_SHOW_MAP(isShow = true, isShowMarkers = true)
                EVENT_MAP_CONFIG(MapViewModel.STATE.AWAITING_DRIVER)
            }
            booking.isDriverOffered -> {
                EVENT_SHOW_MAP(isShow = true, isShowMarkers = false)
                EVENT_MAP_CONFIG(MapViewModel.STATE.DRIVER_OFFERED)
                resetSearching()
                // The taxi marker gets a random heading between 0 and 360 degrees.
                val taxiLocation = booking.vehicleDetails?.vehicleLatLng?.let { latLng ->
                    TrackingViewModel.TaxiWrapper(
                        latLng,
                        Math.random().toFloat() * 360,
                        0,
                        booking.vehicleDetails?.driverCallSign.orEmpty(),
                        true
                    )
                }

                EVENT_TAXI_LOCATION(taxiLocation)
                // The bitmap loaded here is replaced when EVENT_DRIVER_BITMAP_LOADED arrives for
                // this booking.
                val bitmap = ImageController.getDriverBitmap(booking, true)
                post(updateDriverBitmap, bitmap)
            }
        }

        val locations = if (booking.isConfirmed) {
            listOfNotNull(
                booking.fromAddressLatLng,
                booking.via1AddressLatLng,
                booking.via2AddressLatLng,
                booking.toAddressLatLng
            )
        } else if (booking.isDriverOffered) {
            listOfNotNull(
                booking.fromAddressLatLng,
                booking.vehicleDetails?.vehicleLatLng
            )
        } else {
            return
        }.filterNot { isNullIsland(it) }

        // Assigned before animateMap so the animation uses this pass's points.
        mapAnimationLocations = locations

        updateMessage()
        animateMap()

        mapMoveTimer?.cancel()
        mapMoveTimer = Timer.schedule(TIMER_DELAY) {
            updateMapLocations()
        }
    }

    /**
     * An offered booking marks only the pickup point, through the second argument. A confirmed
     * booking sends every argument as null.
     */
    private fun updateMarkers() {
        val booking = getBookingAwaitingDriver() ?: return

        val locations = if (booking.isConfirmed) {
            null
        } else if (booking.isDriverOffered) {
            getFromAddressLatLng()
        } else {
            return
        }

        EVENT_TRACKING_MARKERS(
            null, locations,
            null, null,
            null, null, null
        )
    }

    private fun updateMessage() {
        val booking = getBookingAwaitingDriver() ?: return

        val message = if (booking.isDriverOffered) {
            ApplicationInstance.context.getString(R.string.checking_with_the_driver)
        } else {
            // Reads the current message, then advances the index for the next pass.
            searchingMessages[currentMessageIndex].also {
                incrementSearchingMessagesIndex()
            }
        }

        post(updateMessage, message)
    }

    /**
     * Uses getBooking without the screen filter, so it runs whatever the booking's screen; only
     * start calls it.
     */
    private fun updateVehicleSpecification() {
        val booking = getBooking() ?: return
        val matchingVehicleSpecification =
            SettingsController.getMatchingVehicleSpecification(booking.vehicleSpecification)

        val bitmap = ImageController.getVehicleBitmap(matchingVehicleSpecification, true)
        post(updateVehicleName, matchingVehicleSpecification.name.orEmpty())
        post(updateVehicleBitmap, bitmap)
    }

    fun getBooking(): BookingContent? {
        val id = bookingId ?: return null
        return BookingListController.getBooking(id)
    }

    fun getFromAddressLatLng(): LatLng? {
        return getBooking()?.fromAddressLatLng
    }

    /**
     * Falls back to AWAITING_DRIVER when no booking is found.
     */
    fun getMapConfigState(): MapViewModel.STATE {
        val booking = getBooking()
        return if (booking != null && booking.isDriverOffered) {
            MapViewModel.STATE.DRIVER_OFFERED
        } else {
            MapViewModel.STATE.AWAITING_DRIVER
        }
    }

    fun getToAddressLatLng(): LatLng? {
        return getBooking()?.toAddressLatLng
    }

    fun getVia1AddressLatLng(): LatLng? {
        return getBooking()?.via1AddressLatLng
    }

    fun getVia2AddressLatLng(): LatLng? {
        return getBooking()?.via2AddressLatLng
    }

    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        val bookingId = event.event.bookingId
        // Messages for other bookings are ignored.
        if (bookingId != this.bookingId) {
            return
        }

        // Same order as start, but the vehicle details are not reloaded.
        setupCancel()
        setupConfirmation()
        updateMapLocations()
        updateMarkers()
    }

    fun isConfirmed(): Boolean = getBooking()?.isConfirmed == true

    fun isDriverOffered(): Boolean = getBooking()?.isDriverOffered == true

    /**
     * The 100 ms timer started by showBooking is not tracked here, so it still fires after close.
     */
    override fun onScopeClose(scope: Scope) {
        super.onScopeClose(scope)
        timeToCancelTimer?.cancel()
        confirmationTimer?.cancel()
        mapMoveTimer?.cancel()
    }

    /**
     * Does nothing while the booking is still awaiting a driver. Otherwise it waits 100 ms, then
     * closes the awaiting-driver scope and opens the screen for the booking's current state.
     */
    fun showBooking() {
        val booking = getBookingNotAwaitingDriver() ?: return
        Timer.schedule(100L) {
            Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
            presentationController.showBookingScreen(booking)
        }
    }

    fun start(bookingId: Int) {
        // Must be set first, because every following step looks the booking up by this id.
        this.bookingId = bookingId

        setupCancel()
        setupConfirmation()
        updateMapLocations()
        updateMarkers()
        updateVehicleSpecification()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        // The scope is closed on every response. Navigation then returns to the cached booking
        // state if one exists, or to home otherwise.
        Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
        if (BookingStateCacheController.hasPreviousState(bookingId)) {
            BookingStateCacheController.setToPreviousState()
            presentationController.popToBookingFragment()
        } else {
            presentationController.popToHomeFragment()
        }
    }

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) {
        val booking = getBooking() ?: return
        val matchingVehicleSpecification =
            SettingsController.getMatchingVehicleSpecification(booking.vehicleSpecification)
        // Ignores bitmaps loaded for any other vehicle specification.
        if (matchingVehicleSpecification.id != event.id) {
            return
        }

        val bitmap = ImageController.getVehicleBitmap(matchingVehicleSpecification)
        post(updateVehicleBitmap, bitmap)
    }

    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) {
        // The explicit null check keeps a null id from ever matching an event.
        if (bookingId == null || bookingId != event.bookingId) {
            return
        }

        val booking = getBookingAwaitingDriver() ?: return
        val bitmap = ImageController.getDriverBitmap(booking)
        post(updateDriverBitmap, bitmap)
    }

    companion object {
        /**
         * Milliseconds between updateMapLocations passes.
         */
        private const val TIMER_DELAY = 10000L
        /**
         * Seconds after the booking time before the cancel option is shown.
         */
        private const val SHOW_CANCEL_DELAY = 30
        private const val MAP_ZOOM = 16f
        /**
         * Passed as the duration of every map move and bounds update.
         */
        private const val MAP_ANIMATION_DURATION = 1500
    }
}
