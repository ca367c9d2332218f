package com.ralvirex.premiumapp3.viewmodels

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_DRIVER_BITMAP_LOADED
import com.ralvirex.premiumapp3.events.EVENT_GET_BOOKING_ROUTE_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_MOVE_MAP_POSITION
import com.ralvirex.premiumapp3.events.EVENT_NEW_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_TAXI_LOCATION
import com.ralvirex.premiumapp3.events.EVENT_TRACKING_MARKERS
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.GetGoogleRoute
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.BookingScreen
import com.ralvirex.premiumapp3.services.BookingStateCacheController
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.TrackingController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.FormatUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.ralvirex.premiumapp3.utils.WebUtility
import com.ralvirex.premiumapp3.utils.bearingTo
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.changeRadiusToCorner
import com.ralvirex.premiumapp3.utils.distanceTo
import com.ralvirex.premiumapp3.utils.radiusToCorner
import com.ralvirex.premiumapp3.utils.getText
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.ralvirex.premiumapp3.utils.isSame
import com.ralvirex.premiumapp3.utils.toCalendar
import com.ralvirex.premiumapp3.utils.post
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.SphericalUtil
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class TrackingViewModel : BaseViewModel(), AnalyticsScreenReporter {

    companion object {
        const val BOOKING_ID = "BOOKING_ID"
        const val FROM_BOOKING_LIST = "FROM_BOOKING_LIST"                                           // Indicates the booking details were opened from the booking list

        private const val STATUS_REFRESH_INTERVAL = 120000L                                         // How often to refresh the booking status
        private const val TRACKING_POB_REFRESH_INTERVAL = 30000L                                    // When driving the customer, how often to refresh vehicle location

        private const val MINIMUM_RADIUS = 100                                                      // Minimum radius in which a map location should maintain from centre point to corner
        private const val MIN_DISTANCE_FOR_VEHICLE_MOVE = 10                                        // Minimum distance in meters the vehicle must move before being refreshed

        private const val MIN_DURATION_RATIO = 0.25f                                                //Minimum ratio of the vehicle refresh interval to be time taken to move to new position
        private const val MAX_DURATION_RATIO = 4f                                                   //Maximum ratio of the vehicle refresh interval to be time taken to move to new position
        private const val EMPTY_DURATION_RATIO = 1f                                                 //Default ratio to use when the total move duration is equal to 0
        private const val MAX_TOTAL_MOVE_DURATION = 15 * 1000L                                      // Tracking period used for vehicle moves when the passenger is with the taxi

        private const val LOYALTY_ROOT_START_PADDING = 32
        private const val LOYALTY_TEXT_START_PADDING = 26
    }

    // LiveData for view updates
    val backgroundAlphaLiveData = MutableLiveData<Int>()                                            // Update alpha of background colour
    val setupAnimationsLiveData = MutableLiveData<Boolean>()                                        // Notify view to create defaults values for transition animation
    val peakHeightLiveData = MutableLiveData<Int>()                                                 // The height to use for the bottom sheet peak
    val trackingSheetStateLiveData = MutableLiveData<Int>()                                         // Send change in bottom sheet state to view
    val shareIntentLiveData = MutableLiveData<Intent>()                                             // Share intent to start
    val showMyLocationLiveData = MutableLiveData<Boolean>()                                         // Alter visibility of my location button
    val showFooterLiveData = MutableLiveData<Boolean>()                                             // Alter visibility of footer when collapsed
    val showCancelLiveData = MutableLiveData<Boolean>()                                             // Alter visibility of cancel menu
    val showShareLiveData = MutableLiveData<Boolean>()                                              // Alter visibility of share menu

    val vehicleDetailsVisibilityLiveData = MutableLiveData<Boolean>()                               // Set driver profile visibility
    val payInTaxiVisibilityLiveData = MutableLiveData<Boolean>()                                    // Set Pay in taxi visibilty
    val shareVisibilityLiveData = MutableLiveData<Boolean>()                                        // Set share booking card visibilty
    val cancelVisibilityLiveData = MutableLiveData<Boolean>()                                       // Set cancel booking card visibilty
    val driverRatingVisibilityLiveData = MutableLiveData<Boolean>()                                 // Set driver rating stars visibilty
    val rateButtonVisibilityLiveData = MutableLiveData<Boolean>()                                   // Set rate journey visibilty
    val driverCardDividerVisibilityLiveData = MutableLiveData<Boolean>()                            // Set driver card divider visibilty
    val payAtEndVisibilityLiveData = MutableLiveData<Boolean>()                                     // Set pay at end visibility
    val loyaltyRewardVisibilityLiveData = MutableLiveData<Triple<Boolean, Int, Int>>()              // Set loyalty reward visibilty & start padding
    val stagesPillVisibilityLiveData = MutableLiveData<Boolean>()
    val driverCardDispatchedVisibilityLiveData = MutableLiveData<Boolean>()
    val driverCardPOBVisibilityLiveData = MutableLiveData<Boolean>()
    val driverNameLiveData = MutableLiveData<String>()
    val driverBadgeLiveData = MutableLiveData<Spanned>()
    val driverRatingLiveData = MutableLiveData<String>()
    val driverPictureLiveData = MutableLiveData<Bitmap?>()
    val vehicleDetailsLiveData = MutableLiveData<String>()
    val rateAnimationLiveData = MutableLiveData<Int>()                                              // Animate vehicle rating
    val rateButtonTextLiveData = MutableLiveData<Int>()                                             // Rate booking button label
    val loyaltyRewardTextLiveData = MutableLiveData<CharSequence>()                                 // The CharSequence to display loyalty reward amount
    val loadingVehicleDetailsLiveData = MutableLiveData<Boolean>()                                  // Set vehicle details loading state
    val pickupLiveData = MutableLiveData<String>()
    val via1LiveData = MutableLiveData<Pair<Boolean, String?>>()
    val via2LiveData = MutableLiveData<Pair<Boolean, String?>>()
    val destinationLiveData = MutableLiveData<String>()
    val selectedStageLiveData = MutableLiveData<BookingContent.StageType>()
    val pickupDateDetailLiveData = MutableLiveData<Pair<String?, String?>>()
    val vehicleDetailLiveData = MutableLiveData<String>()
    val paymentDetailLiveData = MutableLiveData<Triple<Boolean, IIcon, String?>>()
    val costDetailLiveData = MutableLiveData<Pair<Boolean, String>>()
    val fixedPriceDetailLiveData = MutableLiveData<Pair<Boolean, Int>>()
    val promoBackgroundDetailLiveData = MutableLiveData<Pair<Boolean, Drawable>>()
    val promoDetailLiveData = MutableLiveData<PromoData>()
    val deferredDetailLiveData = MutableLiveData<Triple<Boolean, String, String?>>()
    val cancellationProcessingLiveData = MutableLiveData<Triple<Boolean, String, CharSequence>>()
    val instructionsLiveData = MutableLiveData<Triple<Boolean, String, String>>()
    val totalPrice = MutableLiveData<Pair<Boolean, String>>()
    val tipDetail = MutableLiveData<Pair<Boolean, String>>()
    val bookingStatusLiveData = MutableLiveData<Pair<Boolean, String>>()
    val jobIdLiveData = MutableLiveData<String>()
    val statusColourLiveData = MutableLiveData<Int>()
    val iGoLiveData = MutableLiveData<Triple<Boolean, Boolean, String>>()
    val stageTitleLiveData = MutableLiveData<String>()
    val stageTextLiveData = MutableLiveData<String>()

    // Private variables
    private val backgroundColour = ContextCompat.getColor(ApplicationInstance.context, R.color.background)
    private val gradientBackground = ApplicationInstance.context.resources.getDimension(R.dimen.small_corner_radius).let { cornerRadius ->
        val strokeWidth = ApplicationInstance.context.resources.getDimension(R.dimen.rewards_card_gradient_outer_radius)
        ImageController.getRewardsGradientDrawable(cornerRadius + strokeWidth)
    }
    private lateinit var quotes: Pair<String, String>
    private var showQuote: Boolean = false
    private var statusTimer: TimerTask? = null                                                      // Timer used to periodically refresh booking status
    private var trackingTimer: TimerTask? = null                                                    // Timer used to determine when to refresh vehicle location
    private var moveTaxiTimer: TimerTask? = null                                                    // Timer used to control animation of vehicle along route
    private var firstGlobalLayout: Boolean = true                                                   // Flag used on first global layout to initialise view
    private var peakHeight: Int = 0                                                                 // Current peek height to report to the view
    private var vehicleCallSign: String? = null                                                     // The Call sign of the vehicle received from the booking or vehicle details message
    private var currentUserLatLng: LatLng? = null                                                   // The passenger's location, used for snapping when the passenger is with the taxi
    private var capVehicleName: String? = null                                                      // The name of the vehicle as found from CAP specifications. Only set for travel account payments
    private var route: GetGoogleRoute.Route? = null                                                 // The route to show between the current taxi and the next stage
    private var rawTaxiLatLng: LatLng? = null                                                       // The taxi location received before snapping
    private var snappedTaxiLocation: LatLng? = null                                                 // The current snapped location of the taxi, first point used as basis for the next snapped point
    private var isMoving: Boolean = false                                                           // Flag used to check if the taxi is currently animating
    private var taxiArriveEta: Int? = null                                                          // Time in minutes from the passenger for the taxi to arrive
    private var lastSnappedCarTime: Long = 0                                                        // Time of the last snapped points update, used to calculate move durations
    private var trackingSheetState: Int? = null
    private var gettingRoute: Boolean = false                                                       // Flag used to prevent multiple requests for the complete route

    //Main booking id to fetch details from tracking controller
    val bookingId: Int
        get() = parameters.getInt(BOOKING_ID)

    //region Public Methods

    /**
     * Custom data class used for the Promo header card.
     */
    data class PromoData(
        val promoVisible: Boolean,
        val promoText: String,
        val promoIcon: RalvirexIcons.Icon,
        val promoColour: Int
    )

    /**
     * Wrapper class for taxi locations, used to send requests for the taxi icon to move along predefined routes.
     * @param point The location to send to the view
     * @param heading The heading to use when displaying the taxi icon
     * @param duration The duration the taxi move animation should take to follow the route
     * @param callSign The call sign for the taxi used for managing queue items
     * @param pulse Flag used to pulse the icon rather than move it
     */
    @Parcelize
    data class TaxiWrapper(
        val point: LatLng,
        val heading: Float,
        var duration: Long,
        val callSign: String,
        val pulse: Boolean = false
    ) : Parcelable

    /**
     * Queue used to hold locations received from GetSnapToRoad requests, each location is given a duration in ms
     * Each duration is determined by dividing the time since last location update by the number of snapped points received
     */
    private var snappedPointsQueue = LinkedList<TaxiWrapper>()

    /**
     * Function called by view when booking status received or booking list uploaded
     */
    private fun bookingStatusUpdated() {

        // Get the desired booking
        val booking = getBooking() ?: return

        // If we are not coming from the booking list and the booking is cancelled, and we have a previous state to return to, pop to it.
        if (!parameters.getBoolean(FROM_BOOKING_LIST) && booking.isCancelled) {
            // Only when not opened from the booking list: a cancelled booking restores the cached
            // booking state and returns to the booking screen instead of showing tracking.
            if (BookingStateCacheController.hasPreviousState(booking.bookingId)) {
                BookingStateCacheController.setToPreviousState()
                presentationController.popToBookingFragment()
                return
            }
        }

        // log screen name for analytics
        AnalyticsController.logScreen(this)

        // Get new car details using the current call sign
        getNewCarDetails(booking, booking.vehicleDetails?.vehicleCallSign)

        // Centre the map on the booking
        centerOnIcons()

        // Start vehicle tracking
        startVehicleTracking()

        updateView()
    }

    private fun centerOnIcons() {

        // Skipped once the user has panned the map or picked a stage; onMyLocationClicked and
        // onCreate set the flag again.
        if (!LocationController.isCentreOnTaxi) return

        val booking = getBooking() ?: return

        // Hide the my location button
        post(showMyLocationLiveData, false)

        // If the passenger has arrived at the destination, simply move to the drop off point, no route or taxi shown
        if (booking.status == BookingStatus.ArrivedAtDestination) {
            val destination = booking.toAddressLatLng
            EVENT_MOVE_MAP_POSITION(destination)
            return
        }

        // Otherwise we should show all required locations on the screen, we will use a LatLngBounds builder to zoom/position the map
        val boundsBuilder = LatLngBounds.builder()

        // If we should position the map around the taxi
        if (booking.isCurrent && !taxiLocation?.point.isNullIsland()) {

            // Add the icon location
            boundsBuilder.include(taxiLocation!!.point)

            // Add the next marker location
            if (booking.bookingStageType == BookingContent.StageType.PICKUP) {
                // The pickup address is asserted non-null here and in the else branch below; vias
                // and the destination are checked with hasVia1, hasVia2 and hasDestination first.
                boundsBuilder.include(booking.fromAddressLatLng!!)
            } else if (booking.bookingStageType == BookingContent.StageType.VIA_1 && booking.hasVia1()) {
                boundsBuilder.include(booking.via1AddressLatLng!!)
            } else if (booking.bookingStageType == BookingContent.StageType.VIA_2 && booking.hasVia2()) {
                boundsBuilder.include(booking.via2AddressLatLng!!)
            } else if (booking.bookingStageType == BookingContent.StageType.DROP_OFF && booking.hasDestination()) {
                boundsBuilder.include(booking.toAddressLatLng!!)
            }
        } else {

            // Otherwise we are centering on all locations
            boundsBuilder.include(booking.fromAddressLatLng!!)
            if (booking.hasVia1())
                boundsBuilder.include(booking.via1AddressLatLng!!)

            if (booking.hasVia2())
                boundsBuilder.include(booking.via2AddressLatLng!!)

            if (booking.hasDestination())
                boundsBuilder.include(booking.toAddressLatLng!!)
        }

        // If we have an active route, add the bounds
        if (booking.isCurrent) {
            route?.let { route ->

                // We need to consider active route bounds when determining the correct centre point and zoom level
                route.visibleBoundsNorthEast?.let { boundsBuilder.include(it) }
                route.visibleBoundsSouthWest?.let { boundsBuilder.include(it) }
            }
        }

        // If we have a complete route for a complete booking, add the bounds
        else {
            // Completed bookings use the saved full route so the framing covers the whole journey.
            PreferencesController.loadBookingRoute(booking.bookingId)?.forEach { boundsBuilder.include(it) }
        }

        // Build the final bounds
        var bounds = boundsBuilder.build()

        // Ensure a minimum radius to the markers is maintained for extra zoomed out view
        if (bounds.radiusToCorner < MINIMUM_RADIUS) {

            //Change the radius to the corner from the center point of the bounds to the new desired value
            bounds = bounds.changeRadiusToCorner(MINIMUM_RADIUS)

        }

        //  Apply the new bounds
        EVENT_MAP_BOUNDS_UPDATED(bounds.northeast, bounds.southwest, UiUtility.getDPToPixels(116).toInt())
    }

    /**
     * Provide the TrackingViewModel with a back key pressed notification
     * @param isVisible flag to ensure the back key should only be processed by visible fragment.
     */
    fun onBackKeyPressed(isVisible: Boolean) {

        if (!isVisible) return

        // If we are already collapsed, pop back (either to the bookings list or the home fragment as appropriate)
        if (trackingSheetState == null || trackingSheetState != BottomSheetBehavior.STATE_COLLAPSED) {

            // Otherwise move to collapsed state
           post(trackingSheetStateLiveData, BottomSheetBehavior.STATE_COLLAPSED)
           EVENT_SHOW_MAP(true, false)
        }
        else {

            // Log we are closing the screen
            logAction(AnalyticsController.ACTION.CLOSE)

            if (parameters.getBoolean(FROM_BOOKING_LIST))
                presentationController.showBookingListFragment()
            else
                presentationController.popToHomeFragment()
        }
    }

    /**
     * Call booking button clicked
     */
    fun onCallCLicked() {

        // Log we are tapping the call button
        logAction(AnalyticsController.ACTION.PHONE)

        // Call the booking number
        presentationController.callBooking(getBooking())
    }

    /**
     * Cancel clicked from menu
     */
    fun onCancelClicked() {

        // Log we are tapping the cancel button
        logAction(AnalyticsController.ACTION.CANCEL)

        // Show confirmation dialog
        presentationController.showCancelBookingDialog(getBooking())
    }

    /**
     * Handle view onCreate
     * @param owner The lifecycleOwner, used to attach the lifecycleObserver to
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Get booking details
        val booking = getBooking() ?: return

        // Add the route observer, the tracking manager will only update this when active routes are requested
        TrackingController.activeRouteLiveData.observe(owner) { route ->
            route?.let { routeUpdated(it.durationInSeconds, it.route) }
        }

        // Start booking status refresh
        statusTimer?.cancel()
        // First check runs one interval after start; bookingStatusUpdated already shows cached
        // data in onStart.
        statusTimer = Timer.schedule(STATUS_REFRESH_INTERVAL, STATUS_REFRESH_INTERVAL) {
            TrackingController.sendCheckBookingStatus(bookingId)
        }

        // Get the CAP vehicle name
        getCapVehicleName(booking)

        // Tell the view to center the map by default
        LocationController.isCentreOnTaxi = true

        // Show the tracking map
        EVENT_SHOW_MAP(true)
        EVENT_SHOW_NAVIGATION_FAB(show = true)
        EVENT_MAP_CONFIG(MapViewModel.STATE.TRACK_BOOKING)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)
    }

    /**
     * Handle view onDestroy
     * @param owner The lifecycleOwner, removed from lifecycleObserver
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super<BaseViewModel>.onDestroy(owner)
        statusTimer?.cancel()
        trackingTimer?.cancel()
        moveTaxiTimer?.cancel()
        // Clears the shared route so a later tracking screen does not briefly show this booking's
        // route.
        post(TrackingController.activeRouteLiveData, null)
        EVENT_CLEAR_TAXI_LOCATION()
        EVENT_SHOW_ROUTE(route = null)
    }

    /**
     * Handle footer click
     */
    fun onFooterClicked() {

        // Expand the tracking sheet when footer is clicked in collapsed state
        if (trackingSheetState != BottomSheetBehavior.STATE_COLLAPSED) return

        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        post(showCancelLiveData, false)
        post(showShareLiveData, false)
        post(showMyLocationLiveData, false)
        post(trackingSheetStateLiveData, BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Handle changes to bottom sheet peak height
     * @param isVisible flag to ensure the layout should only be processed by visible fragment
     * @param visibleCardHeight The height of the visible card
     * @param minimumHeight The minimum height used for current bookings
     * @param state The current bottom sheet state
     */
    fun onGlobalLayout(isVisible: Boolean, visibleCardHeight: Int, minimumHeight: Int, state: Int?) {

        // If we shouldn't process this request, return
        if (!isVisible) return

        // Get booking details
        val booking = getBooking() ?: return

        // Update the view on first global layout, and we will use this to sync our sheet state with the template
        if (firstGlobalLayout) {
            firstGlobalLayout = false
            // The first layout syncs the background alpha and menus with the state the sheet
            // starts in; other states are left alone.
            when (state) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    onSlide(0f)
                    onStateChanged(BottomSheetBehavior.STATE_COLLAPSED)
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    onSlide(1f)
                    onStateChanged(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }

        // Use different peak height based on booking status.
        var peakHeightOffset = if (booking.isCurrent) minimumHeight.toFloat() else UiUtility.getDPToPixels(15)

        // Calculate the peak height based on the card height, adding 35dp
        var newPeakHeight = (UiUtility.getDPToPixels(35) + visibleCardHeight + peakHeightOffset).toInt()

        // Consider footer offset
        val bottomButtonHeight = UiUtility.getDPToPixels(15)
        // Map bottom padding is the peek height less the 15 dp footer allowance.
        val bottomOffset = newPeakHeight - bottomButtonHeight

        // If the peak height has changed
        if (this.peakHeight != newPeakHeight) {
            this.peakHeight = newPeakHeight
            post(peakHeightLiveData, this.peakHeight)

            // Update map padding through EventBus
            EVENT_UI_UPDATE_MAP_PADDING(0, presentationController.topInset, 0, bottomOffset.toInt())
        }
    }

    /**
     * Individual location button click
     * @param stage The booking stage type for the tapped location
     */
    fun onLocationClicked(stage: BookingContent.StageType) {

        // Get the desired booking
        val booking = getBooking() ?: return

        // Get the lat lon to center the map
        val location = when (stage) {
            BookingContent.StageType.PICKUP -> {
                logAction("PickUp")
                booking.fromAddressLatLng
            }
            BookingContent.StageType.VIA_1 -> {
                logAction("Via1")
                booking.via1AddressLatLng
            }
            BookingContent.StageType.VIA_2 -> {
                logAction("Via2")
                booking.via2AddressLatLng
            }
            BookingContent.StageType.DROP_OFF -> {
                logAction("Destination")
                booking.toAddressLatLng
            }
            else -> return
        }

        // Stop centring on the taxi and show the map
        LocationController.isCentreOnTaxi = false
        EVENT_SHOW_MAP(true, false)

        // Collapse the tracking sheet
        post(trackingSheetStateLiveData, BottomSheetBehavior.STATE_COLLAPSED)

        // Show the my location button
        post(showMyLocationLiveData, true)

        EVENT_MOVE_MAP_POSITION(location)
    }

    /**
     * Center map on location button clicked
     */
    fun onMyLocationClicked() {

        // Log we are tapping the my location button
        logAction("CentreOnMe")
        LocationController.isCentreOnTaxi = true

        // Center the map on booking icons
        centerOnIcons()
    }

    /**
     * Rate journey button clicked
     */
    fun onRateClicked() {

        // Log we are tapping the rate button
        logAction("Rate")

        // Display the rate journey dialog
        presentationController.showRateBookingFragment(bookingId)
    }

    /**
     * First step caused by the share button click, will create intent, and pass to view for processing
     */
    fun onShareClicked() {

        // Log we are tapping the share button
        logAction("Share")

        val booking = getBooking()

        // Create the share booking url using the tracking authcode
        val sharebookingUrl = WebUtility.getShareLink(booking?.authorizationReference)

        // Create share booking intent
        val shareIntent = Intent()
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, ApplicationInstance.context.getString(R.string.tracking_screen_share_subject))
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, ApplicationInstance.context.getString(R.string.tracking_screen_share_text) + " " + sharebookingUrl)
        shareIntent.type = "text/html"

        // Intent.createChooser failures are swallowed and simply result in no share sheet.
        try {
            post(shareIntentLiveData, Intent.createChooser(shareIntent, null))
        } catch (ignore: Exception) {
        }
    }

    /**
     * Update the background alpha based on slider movement
     * @param slideOffset float representation of bottom sheet slide percentage
     */
    fun onSlide(slideOffset: Float) {
        // Modify background opacity
        val trackingBackgroundColour = Color.argb((255 * slideOffset).toInt(), Color.red(backgroundColour), Color.green(backgroundColour), Color.blue(backgroundColour))
        post(backgroundAlphaLiveData, trackingBackgroundColour)
    }

    /**
     * Handle view onStart
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        // Reset so we can process the next global layout, then we can recalculate the peek height
        firstGlobalLayout = true
        peakHeight = 0

        // Restart the taxi location update, and trigger location update
        startTaxiLocationUpdates()

        // Populate initial view with cached values
        bookingStatusUpdated()
    }

    /**
     * Update booking details view as required
     */
    fun onStateChanged(state: Int) {

        // Get the desired booking
        val booking = getBooking() ?: return
        trackingSheetState = state

        // Action content based on new sheet state
        when (state) {

            // Dragging
            BottomSheetBehavior.STATE_DRAGGING -> {

                // Show the map
                EVENT_SHOW_MAP(true, false)

                EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

                // Setup animation
                post(setupAnimationsLiveData, true)

                // Hide the menu buttons and footer
                post(showCancelLiveData, false)
                post(showFooterLiveData, false)
                post(showShareLiveData, false)
                post(showMyLocationLiveData, false)
            }

            // Collapsed - Content overlaid on the sheet
            BottomSheetBehavior.STATE_COLLAPSED -> {

                logAction("Collapse")

                // Show the map
                EVENT_SHOW_MAP(true, false)

                EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.CLOSE)

                // Setup animation and show the map
                post(setupAnimationsLiveData, true)

                // Update cancel visibility based on booking status
                val showCancel = getShowCancel()
                post(showCancelLiveData, showCancel)

                // Collapsed footer
                post(showFooterLiveData, !booking.isComplete)

                // Share button
                post(showShareLiveData, booking.isCurrent)

                // Update map center
                post(showMyLocationLiveData, !LocationController.isCentreOnTaxi)
            }

            // Expanded -
            BottomSheetBehavior.STATE_EXPANDED -> {

                logAction("Expand")

                // Show the full view
                EVENT_SHOW_MAP(false, false)

                EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)

                // Clear the animations
                post(setupAnimationsLiveData, false)

                // Hide the cancel menu button
                post(showCancelLiveData, false)

                // Hide collapsed footer
                post(showFooterLiveData, false)

                // Update menu buttons
                post(showShareLiveData, false)
                post(showMyLocationLiveData, false)

                // Ensure rating is up to date
                post(rateAnimationLiveData, booking.vendorRating)
            }
        }
    }

    //endregion

    //region Handle Methods

    /**
     * Handle EVENT_PAYMENT_METHODS_UPDATED to refresh the view
     */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        updateView()
    }

    /**
     * Handle EVENT_UI_USER_EVENT_MESSAGE to check booking status and update view accordingly
     */
    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {

        // Check this booking details page is on screen
        if (event.event.bookingId != bookingId) return

        // Only show booking details if this booking still has current screen
        checkBookingTracking()
    }

    /**
     * Handle EVENT_CHECK_BOOKING_STATUS_RESPONSE to check booking status and update view accordingly
     */
    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {

        // Check this booking details page is on screen
        if (event.bookingId != bookingId) return

        // Only show booking details if this booking still has current screen
        checkBookingTracking()
    }

    /**
     * Handle EVENT_BOOKING_CANCELLATION_RESPONSE to update booking status if still viewing
     */
    @Subscribe
    fun handle(event: EVENT_BOOKING_CANCELLATION_RESPONSE) {
        bookingStatusUpdated()
    }

    /**
     * Stored the current location if the passenger is POB with the taxi
     */
    @Subscribe
    fun handle(event: EVENT_NEW_LOCATION) {

        // Get the desired booking
        val booking = getBooking() ?: return

        // Only process booking status for current booking
        if (!booking.isCurrent) return

        // Only process when the passenger is on board
        if (booking.status != BookingStatus.PassengerOnBoard) return

        // Only proceed with valid call sign
        val callSign = vehicleCallSign ?: return

        // Ensure the new location is valid
        if (event.latLng.isNullIsland()) return

        // Ignore new taxi location if we have have the same snapped location
        if (!snappedTaxiLocation.isNullIsland() && snappedTaxiLocation.isSame(event.latLng, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Ignore new taxi location if we have have the same users location
        if (!currentUserLatLng.isNullIsland() && currentUserLatLng.isSame(event.latLng, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Store the current location, this location will be used for snapping while LocationController.checkWithPassengerLocation is true
        currentUserLatLng = event.latLng

        // Request snapping of the new location
        checkShouldStartLocationUpdates(booking, callSign, event.heading)
    }

    /**
     * Handle EVENT_GET_CAR_LOCATION raised after trackingTimer triggered
     */
    @Subscribe
    fun handle(event: EVENT_GET_CAR_LOCATION) {

        // Ignore events for different bookings
        if (event.bookingId != bookingId) return

        // Get the desired booking
        val booking = getBooking() ?: return

        // If this booking is no longer current, ignore
        if (!booking.isCurrent) return

        // Set the new vehicle call sign
        val newCallSign = event.vehicleCallSign ?: return

        // Get the current vehicle location an ignore no lat/long responses
        val currentLocation = event.vehicleLatLng
        val heading = event.vehicleHeading

        // Update drivers details if required
        if (!getNewCarDetails(booking, newCallSign)) return

        // Ensure the new taxi location is a valid location.
        if (currentLocation.isNullIsland()) return

        // Ignore new taxi location if we have have the same snapped location
        if (!snappedTaxiLocation.isNullIsland() && snappedTaxiLocation.isSame(currentLocation, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Ignore new taxi location if we have have the same raw taxi location
        if (!this.rawTaxiLatLng.isNullIsland() && this.rawTaxiLatLng.isSame(currentLocation, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Store the raw taxi location
        rawTaxiLatLng = currentLocation

        // Request snapping of the new location
        checkShouldStartLocationUpdates(booking,newCallSign,heading)
    }

    /**
     * Handle EVENT_GET_CAR_DETAILS_RESPONSE to update the vehicle details and location
     */
    @Subscribe
    fun handle(event: EVENT_GET_CAR_DETAILS_RESPONSE) {

        // Ignore events for different bookings
        if (event.bookingId != bookingId) return

        // Get the desired booking
        val booking = getBooking() ?: return

        // If this booking is no longer current, ignore
        if (!booking.isCurrent) return

        // Set the new vehicle details and call sign
        val details = event.vehicleDetails
        val newCallSign = details?.vehicleCallSign ?: return

        // Get the current vehicle location and ignore no lat/long responses
        val currentLocation = details.vehicleLatLng
        val heading = details.vehicleHeading

        // Update the booking
        booking.vehicleDetails = details

        // Set the call sign
        vehicleCallSign = newCallSign

        // Update view
        updateView()

        // Ensure the new taxi location is a valid location.
        if (currentLocation.isNullIsland()) return

        // Ignore new taxi location if we have have the same snapped location
        if (!snappedTaxiLocation.isNullIsland() && snappedTaxiLocation.isSame(currentLocation, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Ignore new taxi location if we have have the same raw taxi location
        if (!this.rawTaxiLatLng.isNullIsland() && this.rawTaxiLatLng.isSame(currentLocation, MIN_DISTANCE_FOR_VEHICLE_MOVE)) return

        // Store the raw taxi location
        rawTaxiLatLng = currentLocation

        // Request snapping of the new location
        checkShouldStartLocationUpdates(booking,newCallSign,heading)
    }

    /**
     * Handle EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE to update snapped location queue
     */
    @Subscribe
    fun handle(event: EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE) {

        snappedPointsUpdated(event.snappedPoints,event.heading,event.vehicleCallSign)
    }

    /**
     * Handle EVENT_GET_BOOKING_ROUTE_RESPONSE raised after TrackingController.sendGetCompleteRoute to display route on map
     */
    @Subscribe
    fun handle(event: EVENT_GET_BOOKING_ROUTE_RESPONSE) {

        // Ignore events for different bookings
        if (event.bookingId != bookingId) return

        // Clear the getting route flag
        gettingRoute = false

        // If we have a booking route, show the route on the map
        if (event.isSuccess) {
            PreferencesController.loadBookingRoute(event.bookingId)?.let {
                centerOnIcons()
                EVENT_SHOW_ROUTE(it)
            }
        }
    }

    /**
     * Handle EVENT_MAP_MOVE to ensure user can manually move the map
     */
    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {

        // Only accept user gestures to ensure programmatic map movements don't clear centerOnTaxi
        if (!event.isGesture) return

        // Map has moved so we can't be centred on taxi
        LocationController.isCentreOnTaxi = false

        // Show my location button
        post(showMyLocationLiveData,true)
    }

    /**
     * Handle CAP vehicle response
     */
    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) {

        // Get the desired booking
        val booking = getBooking() ?: return

        // Get the matching CAP vehicle name
        val cabSpec = VehicleController.getCapSpecificationFromId(booking.paymentMethod!!.paymentMethodId, booking.vehicleSpecification.id)
        capVehicleName = cabSpec?.name?.ifBlank { null }
        updateVehicleName(booking)

        // Update flag to allow data to show
        post(loadingVehicleDetailsLiveData, false)
    }

    /**
     * Handle CAP vehicle error response
     */
    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) {

        // Get the desired booking
        val booking = getBooking() ?: return

        // Use the cached name
        capVehicleName = null
        updateVehicleName(booking)

        // Update flag to allow data to show
        post(loadingVehicleDetailsLiveData, false)
    }

    /**
     * Handle EVENT_DRIVER_BITMAP_LOADED by updating driver picture on the view
     */
    @Subscribe
    fun handle(event: EVENT_DRIVER_BITMAP_LOADED) {

        // Get the desired booking
        val desiredBooking = getBooking() ?: return

        // Only update the view if the bookings match
        if (event.bookingId != bookingId) return

        // Load driver bitmap
        val image = ImageController.getDriverBitmap(desiredBooking)

        // Load and set the image bitmap on the view
        post(driverPictureLiveData, image)
    }

    //endregion

    //region Private Methods

    /**
     * Get booking from Controller
     */
    private fun getBooking(): BookingContent? {

        // Attempt to get the booking from controller
        return TrackingController.getBooking(bookingId)
    }

    /**
     * Request the CAP vehicle details for travel account bookings
     */
    private fun getCapVehicleName(booking: BookingContent) {

        // Only process for travel accounts
        if (!booking.isTravelAccount) return

        VehicleController.getCapVehicleSpecifications(booking.paymentMethod!!.paymentMethodId)

        // Show loading indicator
        post(loadingVehicleDetailsLiveData, true)
    }

    /**
     * Will check booking status and view and restart trip with fresh data
     */
    private fun checkBookingTracking() {

        // Get the desired booking
        val desiredBooking = getBooking() ?: return

        // Only show booking details if this booking still has current screen
        if (BookingListController.getBookingScreen(desiredBooking) != BookingScreen.TRACKING) {
            presentationController.popAllFragments()
            presentationController.showBookingScreen(desiredBooking, parameters.getBoolean(FROM_BOOKING_LIST))
        }

        // Refresh booking with current data
        else bookingStatusUpdated()
    }

    /**
     * Request snapping of the latest taxi location, using the passenger's location when they are with the taxi
     * @param booking the booking details
     * @param vehicleCallSign the vehicle call sign
     * @param heading the vehicle heading, if known
     */
    private fun checkShouldStartLocationUpdates(booking: BookingContent, vehicleCallSign: String, heading: Float?) {

        // Use the passenger's location when they are with the taxi, otherwise the raw taxi location
        val location = if (LocationController.checkWithPassengerLocation(rawTaxiLatLng, booking.bookingStatus)) currentUserLatLng else rawTaxiLatLng

        // Snap from the current snapped location (or the new location when none) to the new location
        TrackingController.sendGetPointSnapToRoad(listOfNotNull(snappedTaxiLocation ?: location, location), heading ?: 0f, vehicleCallSign)
    }

    /**
     *  Check the new call sign and update data if required
     *  @param newCallSign the updated call sign to compare
     *  @return false if call sign does not match the new call sign, indicates the method is not fully processed
     *
     */
    private fun getNewCarDetails(booking: BookingContent, newCallSign: String?): Boolean {

        // If this booking is no longer current, ignore
        if ((booking.bookingStatus != BookingStatus.Dispatched &&
                    booking.bookingStatus != BookingStatus.PassengerOnBoard &&
                    booking.bookingStatus != BookingStatus.VehicleArrived) ||
            newCallSign == vehicleCallSign
        ) {
            return true
        }

        // Ensure if viewing the bookings vehicle, and the vehicle has changed, we update the view
        vehicleCallSign = newCallSign

        // Fetch the new car details
        TrackingController.sendGetCarDetails(bookingId)
        // False tells the caller to wait for the car-details response before using this location.
        return false
    }

    /**
     * Determine whether we should show the cancel menu button
     * @return true if cancel menu button should be visible
     */
    private fun getShowCancel(): Boolean {

        // Get the desired booking
        val booking = getBooking()

        // Update cancel button visibility based on booking status
        val cancelStatus = booking?.status == BookingStatus.Dispatched || booking?.status == BookingStatus.FollowOnDriverAssigned
        return cancelStatus
    }

    /**
     * Format the display of the next stage (expected pickup or destination ETA). The text returned varies depending on the number of minutes remaining
     * @param noEtaText The string used when no ETA is available
     * @param oneMinuteText The string used when one minute remains
     * @param minutesText The string used when more than 1 minute is remaining
     * @return The formatted string
     */
    private fun getStageText(@StringRes noEtaText: Int, @StringRes oneMinuteText: Int, @StringRes minutesText: Int): String {

        // Check to see if we have a car ETA to display
        return when (taxiArriveEta) {

            // Display no ETA, as the value has not been processed yet
            null -> ApplicationInstance.context.getString(noEtaText)

            // Display in one minute
            1 -> ApplicationInstance.context.getString(oneMinuteText)

            // Display the car arrive ETA
            else -> ApplicationInstance.context.getString(minutesText, taxiArriveEta)
        }
    }

    /**
     * Called when TrackingController returns route to desired destination
     * @param newRoute The new route data to apply to trip
     */
    private fun routeUpdated(duration: Long, newRoute: GetGoogleRoute.Route?) {

        // Check the route has been set
        if (newRoute == null) return

        // Get the desired booking
        val booking = getBooking() ?: return

        // If this booking is no longer current or Vehicle Arrived, ignore, dispose route
        if (booking.bookingStatus == BookingStatus.VehicleArrived ||
            booking.bookingStatus == BookingStatus.ArrivedAtDestination ||
            !booking.isCurrent
        ) return

        // Store the new route
        route = newRoute

        //Store the route time to correctly display ETA
        taxiArriveEta = TimeUnit.SECONDS.toMinutes(duration).coerceAtLeast(1).toInt()

        //For follow on bookings add a minute to the ETA
        if (booking.bookingStatus == BookingStatus.FollowOnDriverAssigned) {
            // Follow-on bookings add one minute on top, so 2 becomes 3.
            taxiArriveEta = taxiArriveEta!! + 1
        }

        //Show the overview route
        EVENT_SHOW_ROUTE(route = newRoute.overviewRoute)

        //Since we have received a new route update footer and tracking markers on view
        updateFooter(booking)
        updateMarkers(booking)

        //Center the map if it is centred on the taxi
        centerOnIcons()
    }

    /**
     * Process snapped points and queue them for movement
     * @param snappedPoints the snapped point received from getGoogleSnapToRoad
     * @param vehicleHeading the vehicle heading to display snapped location with
     * @param vehicleCallSign the vehicle call sign
     */
    private fun snappedPointsUpdated(snappedPoints: List<LatLng>, vehicleHeading: Float, vehicleCallSign: String) {

        //Get the booking
        val booking = getBooking() ?: return

        // If this booking is no longer current, ignore
        if (!booking.isCurrent) return

        val finalPoints = ArrayList<LatLng>()

        //Filter out duplicate same points returned by getSnappedToRoad
        snappedPoints.forEach {

            // The first kept point is dropped when it lies within MIN_DISTANCE_FOR_VEHICLE_MOVE
            // metres of the current snapped location, so the taxi does not twitch in place.
            if(finalPoints.isEmpty()) {
                //Check that the first point should not be the same as the current snapped taxi location
                if (!it.isSame(this.snappedTaxiLocation, MIN_DISTANCE_FOR_VEHICLE_MOVE))
                    finalPoints.add(it)
            }
            else if(it == snappedPoints.last()) {
                //Allows last point to be same as second last in case taxi stopped
                //Check that the last point if not the same as the second last
                if(it.isSame(finalPoints.last(), MIN_DISTANCE_FOR_VEHICLE_MOVE))
                    // The final point replaces a near-duplicate predecessor rather than being
                    // skipped, so the queue always ends on the newest snapped position.
                    finalPoints.removeLast()
                finalPoints.add(it)
            }
            else {
                //Check that there should no be two same points in a row
                if (!it.isSame(finalPoints.last(), MIN_DISTANCE_FOR_VEHICLE_MOVE))
                    finalPoints.add(it)
            }
        }

        // Nothing has moved far enough; the queue and timing state are left untouched so the next
        // response is still compared against the old snapped location.
        if (finalPoints.isEmpty()) return

        val taxiPoints = ArrayList<LatLng>()

        //If we have a current location use that as starting point otherwise use first location received
        if (this.snappedTaxiLocation == null) taxiPoints.add(finalPoints.first())
        else finalPoints.add(0, this.snappedTaxiLocation!!)

        // Interpolate points between each pair of consecutive points
        finalPoints.zipWithNext().forEach {

            val startPoint = it.first
            val endPoint = it.second
            // distanceTo is nullable in general, but both points here come from finalPoints, which
            // holds only non-null LatLngs, so the assertion holds.
            val distance = startPoint.distanceTo(endPoint)!!

            //Divide the line between two points in 50 meter increments
            val pointsCount = (distance / 50).toInt()

            //Find the bearing between the two points to draw the points in the correct line
            val bearing = startPoint.bearingTo(endPoint)

            //Only create points if there is significant distance
            if (pointsCount > 1) {

                // Despite the name, this is a distance in metres per step, not a time; for a 230 m
                // leg split 4 ways each step is 57.5 m.
                val duration = (distance / pointsCount).toDouble()

                // Add points between the start and end point
                for (i in 1 until pointsCount) {
                    val newPoint = SphericalUtil.computeOffset(startPoint, duration * i, bearing.toDouble())
                    taxiPoints.add(newPoint)
                }
            }

            // Add the end point of the current line
            taxiPoints.add(endPoint)
        }

        //Also update the last snapped location
        this.snappedTaxiLocation = taxiPoints.last()

        val trackingPeriod: Long

        //Default tracking period is 15000L which can be overridden by Global Settings if high
        if (!LocationController.isPassengerWithTaxi(booking.bookingStatus)) {
            //For POB use the POB refresh interval, otherwise the Global Settings refresh rate
            trackingPeriod = if(booking.bookingStatus == BookingStatus.PassengerOnBoard)
                TRACKING_POB_REFRESH_INTERVAL
            else
                SettingsController.vehicleTrackingRefreshRate.inWholeMilliseconds.coerceAtLeast(MAX_TOTAL_MOVE_DURATION)
        }
        else trackingPeriod = MAX_TOTAL_MOVE_DURATION

        // Set the calculated duration for the vehicle move
        val currentTime = Calendar.getInstance().timeInMillis
        // The first response after a reset has no previous time, so its points get a duration of 0
        // and startTaxiLocationUpdates falls back to EMPTY_DURATION_RATIO.
        val snappedCarDuration = if (lastSnappedCarTime != 0L) currentTime - lastSnappedCarTime else 0L
        // Elapsed time is capped at the tracking period, then shared evenly across points; e.g. 20
        // s elapsed with a 15 s cap over 6 points gives 2500 ms per point.
        val duration = snappedCarDuration.coerceAtMost(trackingPeriod) / taxiPoints.size

        //Update last updated epoch time for the track vehicle timer task
        lastSnappedCarTime = currentTime

        // Create points of the taxi for the correct animating
        val pointsQueue = taxiPoints.map { taxiPoint -> TaxiWrapper(taxiPoint, vehicleHeading, duration, vehicleCallSign) }

        //Add the new points to the queue
        snappedPointsQueue.addAll(pointsQueue)

        // If we are not currently moving, start asap. When the queue empties, we will finish.
        if (!isMoving) {
            taxiLocation = snappedPointsQueue.poll()
            startTaxiLocationUpdates()
        }
    }

    /**
     * This marks the final point in a single move between the drivers current point and any next points in the snappedPointsQueue.
     */
    private var taxiLocation: TaxiWrapper? = null

    /**
     * Move the taxi marker along the defined route
     */
    private fun startTaxiLocationUpdates() {

        //Get the latest booking
        val booking = getBooking() ?: return

        // If this booking is no longer current, ignore
        if (!booking.isCurrent) return

        // Ensure we have a valid taxiLocation
        val taxiLocation = taxiLocation ?: return

        // Set the moving flag
        isMoving = true

        // Sum the durations of the queued moves
        var totalDuration: Long = 0
        // Adds up the time still queued, so playback can speed up or slow down to finish close to
        // the target refresh period.
        snappedPointsQueue.forEach { totalDuration += it.duration }

        //Add the duration of the current marker with the queue to allow the animation to adjust or slow down to complete the animation
        //of the future moves within the total taxi tracking refresh time.
        totalDuration += taxiLocation.duration

        // Calculate a ratio between the target refresh interval, the calculated refresh interval applied and adjust the easing to the new calculated ratio
        val targetRefreshDuration = when (booking.status) {

            //For POB use the passenger-with-taxi tracking period
            BookingStatus.PassengerOnBoard -> MAX_TOTAL_MOVE_DURATION
            else -> SettingsController.vehicleTrackingRefreshRate.inWholeMilliseconds
        }

        //Duration total can be zero for the first marker in a stationary vehicle
        var durationRatio: Float = EMPTY_DURATION_RATIO
        // The ratio stretches or squeezes the move: e.g. 15 s target over 5 s queued gives 3, and
        // the result is clamped to 0.25 to 4 so one odd update cannot freeze or jump the icon.
        if(totalDuration != 0L)
            durationRatio = (targetRefreshDuration.toFloat() / totalDuration).coerceIn(MIN_DURATION_RATIO, MAX_DURATION_RATIO)

        //Inject the adjusted duration ratio
        taxiLocation.duration = (taxiLocation.duration * durationRatio).toLong()

        EVENT_TAXI_LOCATION(taxiLocation)

        //Move camera to icons if camera should auto move
        centerOnIcons()

        //Update the active route to updated pickups and destination
        updateActiveRoute(booking)

        //Start the timer to monitor the queue and keep the taxi moving
        moveTaxiTimer?.cancel()
        // Each tick polls the next point and calls this method again, so there is only one chain
        // of moves; cancelling first keeps a restart from leaving an older chain running.
        moveTaxiTimer = Timer.schedule(taxiLocation.duration){

            //If the queue is empty pause moving and wait for new data on the next track vehicle task
            if (snappedPointsQueue.isEmpty()){
                // Clearing isMoving lets snappedPointsUpdated restart the chain when new points
                // arrive.
                isMoving = false
                return@schedule
            }

            //Otherwise move to next marker
            this.taxiLocation = snappedPointsQueue.poll()

            //Continue recursive marker moving until queue is empty
            startTaxiLocationUpdates()
        }
    }

    /**
     * Start tracking the vehicle location
     */
    private fun startVehicleTracking() {

        // Get the desired booking
        val booking = getBooking() ?: return

        // If the booking is not current, then don't need to track vehicle
        if (!booking.isCurrent) return

        //Immediately get driver's location estimate
        TrackingController.sendGetCarLocation(bookingId)

        //Get car location updates at a rate defined either locally or in Global Settings
        val nextTime = if (booking.bookingStatus != BookingStatus.PassengerOnBoard &&
            booking.bookingStatus != BookingStatus.ArrivedAtDestination) {
            SettingsController.vehicleTrackingRefreshRate.inWholeMilliseconds
        } else {
            //For POB or Arrived at destination use the POB refresh interval
            TRACKING_POB_REFRESH_INTERVAL
        }

        //Set a timer to continually update driver's location estimate
        trackingTimer?.cancel()
        trackingTimer = Timer.schedule(nextTime){
            startVehicleTracking()
        }
    }

    /**
     * Request the active route from the taxi location to the next stage
     */
    private fun updateActiveRoute(booking: BookingContent) {

        // If the booking is complete, return
        if (booking.isComplete) return

        // If the vehicle has arrived at the destination then we should hide the active route
        if (booking.bookingStatus == BookingStatus.VehicleArrived || booking.bookingStatus == BookingStatus.ArrivedAtDestination) {
            // Once the vehicle is at a stop, the active route and ETA are cleared so stale values
            // do not show in the footer or markers.
            this.route = null
            this.taxiArriveEta = null
            post(TrackingController.activeRouteLiveData, null)
            EVENT_SHOW_ROUTE(route = null)
        }

        // Ignore when the taxi location is unknown or null island
        else if (taxiLocation == null || taxiLocation!!.point.isNullIsland()) return

        // Otherwise request the route from the taxi to the next stage
        else {
            // The route starts at the taxi location
            val destination = taxiLocation!!.point
            // Follow-on bookings route through the follow-on location; without it, car details are
            // fetched again and no route is requested yet.
            var waypoint = if(booking.bookingStageType == BookingContent.StageType.FOB) booking.fobLatLng else null
            if(booking.bookingStageType == BookingContent.StageType.FOB && waypoint.isNullIsland()){

                //Update the fob details
                TrackingController.sendGetCarDetails(bookingId)
                return
            }

            //The end point is the location of the current stage
            val endPoint = when (booking.bookingStageType) {

                //For pickups and follow on bookings, use the pickup address
                BookingContent.StageType.FOB,
                BookingContent.StageType.PICKUP -> {
                    booking.fromAddressLatLng
                }

                //For vias, use the via address
                BookingContent.StageType.VIA_1 -> {
                    booking.via1AddressLatLng
                }
                BookingContent.StageType.VIA_2 -> {
                    booking.via2AddressLatLng
                }

                //Stage drop off should be the destination by default
                else -> {
                    booking.toAddressLatLng
                }
            }

            // Send routing request to controller
            if (endPoint.isNullIsland()) return
            TrackingController.sendGetActiveRoute(destination, waypoint, endPoint!!)
        }
    }

    /**
     * Updated passenger's journey start and destination addresses
     */
    private fun updateAddresses(booking: BookingContent) {

        // Update journey locations
        post(pickupLiveData, booking.fromAddress?.addressLines)
        post(via1LiveData, Pair(booking.hasVia1(), booking.via1Address?.addressLines))
        post(via2LiveData, Pair(booking.hasVia2(), booking.via2Address?.addressLines))
        post(destinationLiveData, booking.toAddress?.addressLines ?: ApplicationInstance.context.getString(R.string.booking_list_screen_as_directed))
        post(selectedStageLiveData, if (booking.isActive) booking.bookingStageType else null)
    }

    /**
     * Update if the Rate function should be visible for the booking
     */
    private fun updateBookingRating(booking: BookingContent) {

        val ratingEnabled = SettingsController.isRatingEnabled && booking.canRate()
        post(rateAnimationLiveData, booking.vendorRating)
        // The divider is hidden when rating is possible or a rating already exists.
        post(driverCardDividerVisibilityLiveData, !(ratingEnabled || booking.vendorRating != 0))
        post(rateButtonVisibilityLiveData, ratingEnabled)
        if(!ratingEnabled) return
        post(rateButtonTextLiveData, if(booking.vendorRating > 0) R.string.change_rating else R.string.rate_btn)
    }

    /**
     * Update if the cancellation message should be visible for the booking, along with its message
     * @param booking the booking details
     */
    private fun updateCancellationProcessing(booking: BookingContent) {

        // If booking is cancelled or no fare, and cancellation charge will be applied, and there are quotes to show. Show the message to indicate processing
        val showVisible = (booking.isCancelled || booking.isNoFared) && booking.canChargeCancellationFee && showQuote

        // If the cancellation event has not been received yet
        val title: String
        val message: CharSequence
        // Only an explicit false shows the processing text; null and true both show the processed
        // text.
        if (booking.cancellationNoFareEventReceived == false) {
            title = ApplicationInstance.context.getString(R.string.processing_cancellation_title)
            message = ApplicationInstance.context.getText(R.string.processing_cancellation_message, ProfileController.firstName)
        }
        else {
            title = ApplicationInstance.context.getString(R.string.cancellation_processed_title)
            message = ApplicationInstance.context.getText(R.string.cancellation_processed_message, ProfileController.firstName)
        }
        post(cancellationProcessingLiveData, Triple(showVisible, title, message))
    }

    /**
     * Update if the deferred warning should be visible for the booking, along with its message
     * @param booking the booking details
     */
    private fun updateDeferred(booking: BookingContent) {

        // If booking's credit card payment method is deferred, and no cancellation charge is being processed
        val showVisible = (!booking.isCancelled && !booking.isNoFared || !booking.canChargeCancellationFee || !showQuote) &&  booking.isActive && booking.showDeferredWarning

        val preAuthFare = ApplicationInstance.context.getString(R.string.warning_Text_Title, booking.formattedPreAuthPrice)
        val preAuthMessage = SettingsController.deferredWarningText
        post(deferredDetailLiveData, Triple(showVisible, preAuthFare, preAuthMessage))
    }

    /**
     * Update the details of the vehicle driver from fetched details
     */
    private fun updateDriverDetails(booking: BookingContent) {

        // Load driver bitmap
        val driverBitmap = ImageController.getDriverBitmap(booking, true)

        // Show the driver picture
        post(driverPictureLiveData, driverBitmap)

        // Show vehicle details if we have a call sign
        post(vehicleDetailsVisibilityLiveData, booking.vehicleDetails?.vehicleCallSign != null)

        // Show the vehicle description
        post(vehicleDetailsLiveData, UiUtility.getVehicleDetails(booking))

        // Show the driver name
        post(driverNameLiveData, (booking.vehicleDetails?.driverName ?: "" ))

        // Show driver badge id, with its label in bold if configured
        val driverBadgeLabel = SettingsController.badgeIdLabel
        val driverBadgeId = booking.vehicleDetails?.badgeId
        val driverBadge = if(driverBadgeId != null && driverBadgeLabel != null){
            val bookingString = "$driverBadgeLabel $driverBadgeId"
            val spannable = SpannableString(bookingString)
            val boldSpan = StyleSpan(Typeface.BOLD)
            // Only the label part, up to the space, is bold.
            spannable.setSpan(boldSpan, 0, driverBadgeLabel.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable
        }else {
            SpannableString(driverBadgeId ?: "")
        }
        post(driverBadgeLiveData, driverBadge)

        // Show the drivers rating if available
        post(driverRatingVisibilityLiveData, booking.vehicleDetails?.rating != null)
        // The locale is passed so the decimal separator follows the device; a missing rating
        // formats as 0.0 but is hidden.
        post(driverRatingLiveData,"%.1f".format(Locale.getDefault(), booking.vehicleDetails?.getRatingValue() ?: 0.0))

        //If driver has arrived or is on their way, show stages info on driver details card
        val showStagesInfo = booking.bookingStatus == BookingStatus.Dispatched ||
                booking.bookingStatus == BookingStatus.VehicleArrived
        val showRatingStars = booking.bookingStatus != BookingStatus.NoFare &&
                booking.bookingStatus != BookingStatus.Cancelled

        // The stages pill shows in the opposite states to the dispatched driver card.
        post(stagesPillVisibilityLiveData, !showStagesInfo)

        //When on the way or arrived show driven name and other details
        post(driverCardDispatchedVisibilityLiveData, showStagesInfo && showRatingStars)

        //Otherwise show ratings unless cancelled
        post(driverCardPOBVisibilityLiveData, !showStagesInfo && showRatingStars)
    }

    /**
     * Update the expanded view booking state text
     */
    private fun updateFooter(booking: BookingContent) {

        // Hide the footer info when not in collapsed state
        val showFooter = !booking.isComplete && trackingSheetState != null && trackingSheetState == BottomSheetBehavior.STATE_COLLAPSED
        post(showFooterLiveData, showFooter)

        // Dont update if completed
        if (booking.isComplete) return

        // Set the collapsed view title/content based on the booking state
        val title: String
        val text: String

        when (booking.bookingStatus) {

            BookingStatus.FollowOnDriverAssigned -> {

                title = getString(R.string.booking_status_fob_assigned)

                text = getStageText(
                    R.string.ride_with_you_soon,
                    R.string.your_driver_is_one_min_away,
                    R.string.your_driver_is_away
                )
            }
            BookingStatus.Dispatched -> {
                title = ApplicationInstance.context.getString(R.string.details_driver_dispatched)
                text = getStageText(
                    R.string.ride_with_you_soon,
                    R.string.your_driver_is_one_min_away,
                    R.string.your_driver_is_away
                )
            }
            BookingStatus.VehicleArrived -> {
                title = ApplicationInstance.context.getString(R.string.driver_outside)
                text = booking.vehicleDetails?.let { vd ->
                    listOfNotNull(vd.vehicleColour, vd.vehicleMake, vd.vehicleModel, vd.vehicleRegistrationNumber)
                        .filter { it.isNotEmpty() }
                        .joinToString()
                        .let { details ->
                            if (details.isEmpty())
                                ApplicationInstance.context.getString(R.string.car_has_arrived_empty)
                            else
                                ApplicationInstance.context.getString(R.string.car_has_arrived_car_details, details)
                        }
                } ?: ApplicationInstance.context.getString(R.string.car_has_arrived_empty)
            }
            BookingStatus.PassengerOnBoard -> {
                title = ApplicationInstance.context.getString(R.string.welcome_onboard_new)

                //Get the next stage to determine what difference text should be shown based on the number of minutes until ETA
                text = when (booking.bookingStageType) {

                    //Arriving at stage1
                    BookingContent.StageType.VIA_1 -> getStageText(
                        noEtaText = R.string.reach_soon_1_new,
                        oneMinuteText = R.string.reach_in_1_min_new,
                        minutesText = R.string.reach_in_1_new)

                    //Arriving at stage2
                    BookingContent.StageType.VIA_2 -> getStageText(
                        noEtaText = R.string.reach_soon_2_new,
                        oneMinuteText = R.string.reach_in_2_min_new,
                        minutesText = R.string.reach_in_2_new)

                    //Otherwise arriving at destination
                    else -> getStageText(
                        noEtaText = R.string.reach_soon_dest_new,
                        oneMinuteText = R.string.reach_in_dest_min_new,
                        minutesText = R.string.reach_in_dest_new)
                }
            }
            BookingStatus.ArrivedAtDestination -> {
                title = ApplicationInstance.context.getString(R.string.arrived_at_destination_title_new)
                text = ApplicationInstance.context.getString(R.string.arrived_at_destination_new)
            }
            else -> {
                title = ""
                text = ""
            }
        }
        post(stageTitleLiveData, title)
        post(stageTextLiveData, text)
    }

    /**
     * Update if the pickup instructions should be shown for the booking
     * @param booking the booking details
     */
    private fun updateInstructions(booking: BookingContent) {
        val showVisible = !booking.pickupMessage.isNullOrEmpty() && (booking.bookingStatus == BookingStatus.Dispatched || booking.bookingStatus == BookingStatus.VehicleArrived)
        post(instructionsLiveData, Triple(showVisible, booking.pickupMessage ?: "", booking.pickupMessageLabel ?: ""))
    }

    /**
     * Update the top bar status
     */
    private fun updateJobStatus(booking: BookingContent) {

        // Update the jobId from the authorizationReferenceShort
        post(jobIdLiveData,ApplicationInstance.context.getString(R.string.ref_value, booking.authorizationReferenceShort.trim()))

        // Update text colour based on booking state
        val statusColour = when (booking.bookingStatus) {
            BookingStatus.NoFare, BookingStatus.Cancelled -> ContextCompat.getColor(ApplicationInstance.context, R.color.red)
            else -> ContextCompat.getColor(ApplicationInstance.context, R.color.pickup_colour)
        }
        post(statusColourLiveData, statusColour)


        // Update completed state
        val statusTrimmed = when(booking.bookingStatus){
            BookingStatus.Stopped, BookingStatus.Completed -> ApplicationInstance.context.getString(BookingStatus.Completed.statusAsString)
            BookingStatus.Cancelled, BookingStatus.NoFare -> ApplicationInstance.context.getString(BookingStatus.Cancelled.statusAsString)
            else -> ""
        }

        //Show the status when the booking is complete
        post(bookingStatusLiveData, Pair(booking.isComplete, statusTrimmed))

        // Show the company name for multi-company or iGo bookings
        post(iGoLiveData, Triple(booking.isMultiCompany || booking.isIgo, booking.isIgo, booking.vendorName ?: ""))
    }

    /**
     * Updates the GoogleMaps route markers
     */
    private fun updateMarkers(booking: BookingContent) {
        // Clear highlighted stage if completed or at the destination, otherwise use active booking stage
        val destinationIndex = if (booking.bookingStatus == BookingStatus.ArrivedAtDestination
            || booking.bookingStatus == BookingStatus.VehicleArrived || booking.isComplete
        ) null else when (booking.bookingStageType) {

            BookingContent.StageType.FOB,
            BookingContent.StageType.PICKUP -> 0
            // Marker index counts only the stops that exist; e.g. pickup plus one via puts
            // drop-off at index 2.
            BookingContent.StageType.DROP_OFF -> if(booking.hasVia2()) 3 else if(booking.hasVia1()) 2 else 1
            BookingContent.StageType.VIA_1 -> 1
            BookingContent.StageType.VIA_2 -> 2
        }

        //Only show the follow on location for a follow on booking
        val fobLatLng = booking.fobLatLng
        val fobLocation = if (fobLatLng != null && booking.status == BookingStatus.FollowOnDriverAssigned) fobLatLng else null

        //Display the tracking markers
        EVENT_TRACKING_MARKERS(
            fobLocation,
            booking.fromAddressLatLng,
            booking.via1AddressLatLng,
            booking.via2AddressLatLng,
            booking.toAddressLatLng,
            taxiArriveEta,
            destinationIndex)
    }

    /**
     * Update payment type details
     * @param booking the booking details
     */
    private fun updatePaymentType(booking: BookingContent) {
        val paymentMethodType = booking.paymentMethod?.paymentType
        val showVisible = paymentMethodType?.isGooglePay == true
        val cardIcon = booking.cardType?.let {
            PaymentUtility.getCreditCardIcon(it) ?: PaymentUtility.getPaymentMethodIcon(paymentMethodType)
        } ?: PaymentUtility.getPaymentMethodIcon(paymentMethodType)

        val paymentType = when (paymentMethodType) {
            PaymentMethod.PaymentType.PAYPAL -> ApplicationInstance.context.getString(R.string.paypal_title)
            PaymentMethod.PaymentType.APPLE_PAY -> ApplicationInstance.context.getString(R.string.apple_pay_title)
            PaymentMethod.PaymentType.GOOGLE_PAY -> ApplicationInstance.context.getString(R.string.google_pay_title)
            PaymentMethod.PaymentType.CREDIT_CARD -> {
                // Update card ending last four digits
                if (booking.cardLastFour != null) {
                    ApplicationInstance.context.getString(R.string.booking_card, PaymentUtility.getCreditCardLastFour(booking.cardLastFour))
                } else {
                    ApplicationInstance.context.getString(R.string.booking_screen_card)
                }
            }
            PaymentMethod.PaymentType.PERSONAL_ACCOUNT, PaymentMethod.PaymentType.TRAVEL_ACCOUNT, PaymentMethod.PaymentType.PURSE_ACCOUNT ->
                booking.paymentAccount

            // Pay in taxi & default is last item
            else -> ApplicationInstance.context.getString(R.string.pay_in_taxi_title)
        }

        post(paymentDetailLiveData, Triple(showVisible, cardIcon, paymentType))
    }

    /**
     * Update the text to display and background visibility to indicate the fare has been calculated based on a promo or loyalty discount
     */
    private fun updatePromo(booking: BookingContent) {

        // Only show the promo when we have an original cost and quotes can be shown
        val showVisible = booking.displayPrice!!.originalPrice != null && showQuote

        // Use the specific colour & Icon for promo/loyalty rewards
        val showVisibleDetail = showVisible && booking.hasLoyalty
        // quotes is lateinit and set in updateView before this call.
        val promoText = quotes.first
        val promoIcon: RalvirexIcons.Icon
        val promoColor: Int
        if (booking.hasLoyalty) {
            promoIcon = RalvirexIcons.Icon.aci_gift
            promoColor = SettingsController.loyaltyColour
        } else {
            promoIcon = RalvirexIcons.Icon.aci_promo
            promoColor = ContextCompat.getColor(ApplicationInstance.context, R.color.text_header)
        }

        // Show gradient background
        post(promoBackgroundDetailLiveData, Pair(showVisibleDetail, gradientBackground))

        post(promoDetailLiveData, PromoData(showVisible, promoText, promoIcon, promoColor))
    }

    /**
     *  Update any loyalty reward amount information
     */
    private fun updateReward(booking: BookingContent) {

        // Need a value to be shown
        val showVisible = booking.isComplete && booking.loyaltyReward > 0

        val rootViewPaddingStart = if (showVisible) LOYALTY_ROOT_START_PADDING else 0
        val textViewPaddingStart = if (showVisible) LOYALTY_TEXT_START_PADDING else 0
        post(loyaltyRewardVisibilityLiveData, Triple(showVisible, rootViewPaddingStart, textViewPaddingStart))

        if(!showVisible) return

        // Format the amount into a readable string
        val rewardString = if (booking.isLoyaltySchemeCash) PaymentUtility.getFormattedPrice(SettingsController.defaultCurrency, booking.loyaltyReward)
        else {
            when (booking.loyaltyReward) {
                // An exact reward of 1 point uses the singular string.
                1.0 -> ApplicationInstance.context.getString(R.string.reward_one_pt)
                else -> ApplicationInstance.context.getString(R.string.reward_any_pts, FormatUtility.decimalFormat.format(booking.loyaltyReward))
            }
        }

        val rewardTotal = ApplicationInstance.context.getText(R.string.reward_you_have_accumulated,rewardString)
        post(loyaltyRewardTextLiveData, rewardTotal)
    }

    /**
     * Update the text to display total tip and show when a tip has been given
     */
    private fun updateTip(booking: BookingContent) {

        val gratuity = booking.gratuity?.value ?: 0.0
        val showVisible = gratuity > 0

        // Show tip amount
        val tip = PaymentUtility.getFormattedPrice(booking.currency, gratuity, true) + " " + getString(R.string.tip)
        post(tipDetail, Pair(showVisible, tip))
    }

    /**
     * Update the text to display total bill and show when quote is to be displayed
     */
    private fun updateTotalPrice(booking: BookingContent) {

        // Only show the total price when complete and the booking has a cost associated
        val showVisible = showQuote && booking.isComplete && !booking.isCancelled && !booking.isNoFared

        // Show the completed price
        val bill = booking.displayPrice?.completedPrice?.let { PaymentUtility.getFormattedPrice(booking.currency, it) } ?: ""
        post(totalPrice, Pair(showVisible, bill))
    }

    /**
     * Update the name or vehicle specification for display
     */
    private fun updateVehicleName(booking: BookingContent) {
        post(vehicleDetailLiveData, capVehicleName ?: booking.vehicleSpecification.name)
    }

    /**
     * Update the whole view from the booking details
     */
    private fun updateView() {

        //Get the latest booking
        val booking = getBooking() ?: return

        // Update visibility of booking quote based on payment type
        showQuote = when(booking.bookingStatus){
            BookingStatus.Completed -> WalletController.showBookingPrice(booking.paymentMethod)
            else -> WalletController.showBookingQuote(booking.paymentMethod)
        }
        quotes = SettingsController.getQuotes(booking.isFixedPrice, booking.currency, booking.displayPrice!!)

        // Must run before the other updates: for a complete booking it stops the timers and clears
        // taxi state that updateActiveRoute and updateMarkers read.
        updateCompletedRoute(booking)
        updateActiveRoute(booking)

        // Display driver details
        updateDriverDetails(booking)

        // Update map markers
        updateMarkers(booking)

        // Show Job Id and booking status
        updateJobStatus(booking)

        // Show booking rating
        updateBookingRating(booking)

        // Show Payment type
        updatePaymentType(booking)

        // Show pickup instructions if present
        updateInstructions(booking)

        // Show cancellation status if present
        updateCancellationProcessing(booking)

        // Show deferred warning if present
        updateDeferred(booking)

        // Show booking cost details
        updateCost(booking)

        // Show promo details
        updatePromo(booking)

        // Show the correct stage info
        updateFooter(booking)

        // Show loyalty rewards count (complete & non-zero only)
        updateReward(booking)

        // Show the booking addresses
        updateAddresses(booking)

        // Show the vehicle name from CAP, or fallback
        updateVehicleName(booking)

        // Show total booking price
        updateTotalPrice(booking)

        // Show total tip
        updateTip(booking)

        // Button visibility based on booking status and state expanded
        post(cancelVisibilityLiveData, getShowCancel())
        post(shareVisibilityLiveData, WebUtility.getShareLink(booking.authorizationReference) != null && !booking.isComplete)

        // Show booking pickup date + time
        post(
            pickupDateDetailLiveData, Pair(
                booking.localPickupDate.toCalendar()?.bookingDateFormat(),
                booking.localPickupDate.toCalendar()?.bookingTimeFormat()
            )
        )

        // Only show pay at end if the booking is not complete and not at the destination
        post(payAtEndVisibilityLiveData, booking.isPayAtEnd && !booking.isComplete && booking.bookingStatus != BookingStatus.ArrivedAtDestination)

        // Only show pay in taxi if the driver has arrived at destination
        post(payInTaxiVisibilityLiveData, booking.bookingStatus == BookingStatus.ArrivedAtDestination)
    }

    /**
     * Shows the price and the price type, fixed, estimated.
     */
    private fun updateCost(booking: BookingContent) {

        //This is to be shown only if no fare or cancelled
        val showNoFare = booking.isCancelled || booking.isNoFared

        //Use quote if price is not set
        var costDetailLabel = booking.fare?.let { PaymentUtility.getFormattedPrice(booking.currency, it.toDouble()) } ?: quotes.second

        costDetailLabel += " " + getString(R.string.fare)

        // Show cost if settings allow it
        val showCostDetails = showQuote && (!showNoFare || !booking.canChargeCancellationFee || booking.cancellationNoFareEventReceived != false)
        post(costDetailLiveData, Pair(showCostDetails, costDetailLabel))

        if (showCostDetails) {

            // Show fixed price complete journey message
            val priceTypeLabel = if (booking.isFixedPrice) R.string.booking_price_fixed else R.string.booking_price_estimated

            // Only show the price type if Fixed/Estimated can be display, and completion price has not been overridden
            val showPriceTypeLabel = booking.displayPrice?.completedPrice == null && SettingsController.shouldShowPriceTypeLabel()
            post(fixedPriceDetailLiveData, Pair(showPriceTypeLabel, priceTypeLabel))
        }
    }

    /**
     * Show the completed route for a complete booking, requesting it if not yet saved
     */
    private fun updateCompletedRoute(booking: BookingContent) {

        // Only continue if complete
        if (!booking.isComplete) return

        // Stop vehicle tracking / route requests
        trackingTimer?.cancel()
        moveTaxiTimer?.cancel()

        //Clear active route
        taxiArriveEta = null
        route = null

        //Clean up complete bookings route and cached icon details
        taxiLocation = null
        snappedPointsQueue.clear()
        rawTaxiLatLng = null
        snappedTaxiLocation = null
        lastSnappedCarTime = 0L

        //Clear the updated TaxiWrapper location
        EVENT_CLEAR_TAXI_LOCATION()

        //Check if already saved
        var completedRoutePoints = PreferencesController.loadBookingRoute(bookingId)
        // gettingRoute stops onCreate and onStart from sending the request twice; the response
        // clears it.
        if (completedRoutePoints == null && !gettingRoute) {
            //Get complete route if not alreay done.
            //To prevent multiple calls that could be caused by onStart and onCreate
            gettingRoute = true
            TrackingController.sendGetCompleteRoute(bookingId)
        }
        // May be null while the route is being fetched; the response handler shows it once saved.
        EVENT_SHOW_ROUTE(completedRoutePoints)
    }

    //endregion

    override val screenName = {
        when (getBooking()?.bookingStatus) {
            BookingStatus.FollowOnDriverAssigned -> "FollowOnDriverAssigned"
            BookingStatus.Dispatched -> "Dispatched"
            BookingStatus.PassengerOnBoard -> "POB"
            BookingStatus.Completed -> "Completed"
            BookingStatus.VehicleArrived -> "DriverArrived"
            BookingStatus.Cancelled -> "Cancelled"
            BookingStatus.NoFare -> "NoFare"
            BookingStatus.ArrivedAtDestination -> "AtDestination"
            else -> ""
        }
    }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.TRACKING }
    override val className = "BookingDetailsFragment"
}
