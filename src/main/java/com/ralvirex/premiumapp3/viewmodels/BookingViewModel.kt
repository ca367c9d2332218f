/*
 * Drives the booking summary screen by reading the current booking from BookingController and
 * settings from SettingsController, WalletController and VehicleController, and turning them into
 * LiveData values for the view to observe. Lifecycle callbacks set the starting values, configure
 * the map and start an offer search. The @Subscribe handlers then refresh quote, payment, loyalty,
 * marker and ETA state whenever booking, payment-method, map or vehicle-specification events
 * arrive. Most click handlers log an analytics action and then either open another screen through
 * presentationController or change the booking. Two self-rescheduling timers keep flagging the
 * payment or date icon to wobble while getWobbleType points at it, and onStop cancels both. Marker
 * geometry has two steps: onGlobalLayout and setupMarkerPoints compute label offsets from marker
 * sizes and route bearing, and the EVENT_SCREEN_POSITION handler combines those offsets with
 * screen points into archPosition.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Gravity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_SET
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_UPDATE
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
import com.ralvirex.premiumapp3.events.EVENT_CLEAR_BOOKING
import com.ralvirex.premiumapp3.events.EVENT_GET_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_MAP_CONFIG
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_METHODS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_SCREEN_POSITION
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_ROUTE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_UPDATE_MAP_PADDING
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_BITMAP_LOADED
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.DisplayPrice
import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.AnalyticsController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.VehicleController
import com.ralvirex.premiumapp3.services.wallets.WalletController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.bookingDateFormat
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.changeRadiusToCorner
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.radiusToCorner
import com.ralvirex.premiumapp3.utils.getText
import com.ralvirex.premiumapp3.utils.isToday
import com.ralvirex.premiumapp3.utils.toLocation
import com.google.android.gms.maps.model.LatLngBounds
import com.mikepenz.iconics.typeface.IIcon
import java.util.Calendar
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

class BookingViewModel : BaseViewModel(), AnalyticsScreenReporter {
    companion object {
        /**
         * Delay passed to Timer.schedule between wobble re-checks. Each tick calls the setter
         * again, which re-evaluates getWobbleType and then either posts true and reschedules or
         * stops.
         */
        private const val WOBBLE_INTERVAL = 8000L
        /**
         * Lower limit for radiusToCorner in onCenterOnIconsClicked. Bounds below it are widened
         * with changeRadiusToCorner, so closely spaced stops still give bounds of at least this
         * radius.
         */
        private const val MINIMUM_RADIUS = 100
    }

    /**
     * screenName and flowName are lambdas, so they are evaluated on each read; here they always
     * return the same constants.
     */
    override val screenName: () -> String = { "Summary" }

    override val flowName: () -> AnalyticsController.FLOW = { AnalyticsController.FLOW.BOOKING_CONFIGURATION }

    override val className: String = "BookingFragment"

    /**
     * Label, icon and Google Pay flag for the payment button. setPaymentIcon builds all three from
     * one getPaymentMethod result, so they always describe the same method.
     */
    data class PaymentUI(val text: String, val icon: IIcon, val isGooglePay: Boolean)

    //Properties
    val wobblePaymentIcon = MutableLiveData<Boolean>()
    /**
     * wobbleDateIcon and the payment flag above it are posted true on each timer tick while their
     * WobbleType holds, and false once it no longer does.
     */
    val wobbleDateIcon = MutableLiveData<Boolean>()
    /**
     * Set true when the user moves the map by gesture and false after onCenterOnIconsClicked
     * re-centres it. onResume re-centres only when this is not true, which keeps a map the user
     * has panned.
     */
    val showMyLocation = MutableLiveData<Boolean>()
    /**
     * True only when the wallet is empty, payment methods have been loaded (non-null) and cards
     * are enabled. The same expression is recomputed in onCreate, on booking updates and on
     * payment-method updates.
     */
    val showCardRequired = MutableLiveData<Boolean>()
    val showPickupMarker = MutableLiveData<Boolean>()
    val showDropOffMarker = MutableLiveData<Boolean>()
    /**
     * Can be posted as null when setPickupMarkerIcon matches none of its cases.
     */
    val markerPickupType = MutableLiveData<PickupType>()
    /**
     * With neither promos nor rewards allowed, setLoyaltyUI posts empty text and isVisible false.
     */
    data class LoyaltyUI(val text: String, val icon: IIcon, val isVisible: Boolean)
    val loyaltyUI = MutableLiveData<LoyaltyUI>()
    /**
     * First: whether BookingController allows booking now. Second: the button label from
     * getPlaceBookingText.
     */
    val placeBookingUI = MutableLiveData<Pair<Boolean, CharSequence>>()
    /**
     * First: whether pre-booking is allowed. Second: the calendar icon, which never changes here.
     */
    val dateButtonUI = MutableLiveData<Pair<Boolean, IIcon>>()
    val paymentUI = MutableLiveData<PaymentUI>()
    /**
     * ETA count as text plus its singular or plural minutes label. It is posted only when
     * displayETA is non-null, so otherwise the previous value stays.
     */
    val etaUI = MutableLiveData<Pair<String, String>>()
    val carSliderCurrentItem = MutableLiveData<Int>()
    /**
     * True while capped vehicle specifications are being fetched or payment methods are still
     * null. It is cleared by the specification success or error events, or by a payment update
     * that needs no fetch.
     */
    val carSliderLoading = MutableLiveData<Boolean>()
    /**
     * Equals the bottom sheet height from the latest visible onGlobalLayout.
     */
    val topFrameBottomPadding = MutableLiveData<Int>()
    val pickupMarkerMaxWidth = MutableLiveData<Int>()
    val pickupMarkerText = MutableLiveData<String>()
    val destinationMarkerText = MutableLiveData<String>()
    /**
     * Screen points of each stop plus the label offsets computed in setupMarkerPoints.
     */
    val archPosition = MutableLiveData<ArchPosition>()
    val quoteState = MutableLiveData<QuoteState>()
    val destinationState = MutableLiveData<DestinationState>()
    /**
     * One-shot signal with no payload, posted whenever a vehicle bitmap finishes loading.
     */
    val bitmapLoaded = SingleObserverConsumableLiveData<Unit>()

    private var rootWidth = 0
    /**
     * Index into SettingsController.vehicleSpecifications of the selected slider page. It is
     * stamped as page into every QuoteState and DestinationState built after it changes.
     */
    private var currentPage = 0

    /**
     * While true, the next visible onGlobalLayout also caps the pickup marker width and re-centres
     * the map, then sets it false.
     */
    private var initialMarkerSetup = true
    /**
     * Pairs of (width, height) from onGlobalLayout; getXY reads first as width and second as
     * height, in the same units as getDpToPx results.
     */
    private var pickupMarkerSize = Pair(0, 0)
    private var destinationMarkerSize = Pair(0, 0)
    /**
     * Label offsets stay null until setupMarkerPoints runs, and EVENT_SCREEN_POSITION handlers
     * before then pass nulls into archPosition.
     */
    private var pickupAddressPoint: Point? = null
    private var destinationAddressPoint: Point? = null

    //Timers
    private var wobblePaymentTimer: TimerTask? = null
    /**
     * Pending wobble tasks. Each setter cancels its previous task before scheduling a new one, so
     * this class keeps at most one of each pending.
     */
    private var wobbleDateTimer: TimerTask? = null

    //Custom data types
    data class ArchPosition(
        val pickupLocation: Point?,
        val via1Location: Point?,
        val via2Location: Point?,
        val destinationLocation: Point?,
        val pickupAddressPoint: Point?,
        val destinationAddressPoint: Point?
    )

    //Override functions
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        /**
         * Reset on every creation so that the first visible layout after it repeats the one-time
         * marker setup.
         */
        initialMarkerSetup = true

        //Update live data
        currentPage = BookingController.getVehicleSpecificationIndex()
        /**
         * Starts in the centred state, so onResume centres the map until a gesture moves it.
         */
        post(showMyLocation, false)
        post(placeBookingUI, Pair(BookingController.canBook(), getPlaceBookingText()))
        post(dateButtonUI, Pair(SettingsController.allowPreBooking(), RalvirexIcons.Icon.aci_calendar))
        setLoyaltyUI()
        post(carSliderCurrentItem, currentPage)
        /**
         * Needs all three conditions: empty wallet, loaded payment methods and cards enabled.
         */
        post(showCardRequired, BookingController.isWalletEmpty()
                && WalletController.getPaymentMethods() != null && WalletController.isCardEnabled())

        /**
         * A travel account without capped specifications for the selected payment method needs a
         * fetch. The slider then stays loading until a success or error event for that fetch
         * arrives.
         */
        val loading = isDifferentAccount()

        if (loading) {
            VehicleController.getCapVehicleSpecifications(BookingController.paymentMethodId)
        }

        /**
         * Also loading while payment methods are still null; the payment-methods event clears this
         * when no fetch is needed.
         */
        post(carSliderLoading, loading || WalletController.getPaymentMethods() == null)
        setPaymentIcon()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        //centre map
        if (showMyLocation.value != true) {
            // Skipped after a gesture move, because showMyLocation is then true.
            onCenterOnIconsClicked()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Map state, map visibility, navigation button and title are applied on every start,
        // before the markers are hidden and a fresh offer search runs.
        EVENT_MAP_CONFIG(MapViewModel.STATE.CONFIRMED_JOURNEY)
        EVENT_SHOW_MAP(true, true)
        EVENT_SHOW_NAVIGATION_FAB(true)
        EVENT_SET_ACTION_BAR_TITLE()

        //hide the pickup and drop off markers
        post(showPickupMarker, false)
        post(showDropOffMarker, false)

        // The markers stay hidden until the EVENT_BOOKING_UPDATE handler posts them as shown, so
        // they appear only once booking data has been applied.
        BookingController.searchOffers()

        if (SettingsController.isLoyaltyEnabled) {
            LoyaltyController.getLoyaltyCardTransactions()
        }
        // Both wobble loops start here and are cancelled in onStop.
        setPaymentWobble()
        setDateWobble()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Cancelling ends the self-rescheduling loops, but event handlers that call the wobble
        // setters later can start them again.
        wobblePaymentTimer?.cancel()
        wobbleDateTimer?.cancel()
    }

    @Subscribe
    fun handle(event: EVENT_BOOKING_UPDATE) {
        // Without a booking the screen returns home and none of the updates below run. With a
        // booking, pickup and destination are dereferenced with !!, so both must be set.
        if (!BookingController.hasBooking()) {
            presentationController.popToHomeFragment()
            return
        }

        post(placeBookingUI, Pair(BookingController.canBook(), getPlaceBookingText()))
        post(pickupMarkerText, BookingController.pickup!!.displayAddress)
        post(destinationMarkerText, BookingController.destination!!.displayAddress)
        post(showCardRequired, BookingController.isWalletEmpty()
                && WalletController.getPaymentMethods() != null && WalletController.isCardEnabled())
        post(showPickupMarker, true)
        post(showDropOffMarker, true)
        // Each warning is cleared on BookingController once shown, so a repeated update does not
        // show it again.
        showWarningDialogs()

        //set quote state
        setQuoteState()
        // Runs after setQuoteState, so the payment icon and loyalty UI reflect the same booking
        // snapshot.
        setPaymentIcon()
        setLoyaltyUI()

        // Uses the same quoteState and displayETA that setQuoteState just read.
        setPickupMarkerIcon()

        setPaymentWobble()
        setDateWobble()
    }

    @Subscribe
    fun handle(event: EVENT_SCREEN_POSITION) {
        // Screen points come from the event, while the offsets are whatever setupMarkerPoints
        // stored last.
        post(archPosition, ArchPosition(
                event.pickupScreenLocation,
                event.via1ScreenLocation,
                event.via2ScreenLocation,
                event.destinationScreenLocation,
                pickupAddressPoint,
                destinationAddressPoint
        ))
    }

    @Subscribe
    fun handle(event: EVENT_MAP_MOVE) {
        // Only user gestures count. Any move without isGesture leaves showMyLocation unchanged.
        if (!event.isGesture) {
            return
        }
        post(showMyLocation, true)
    }

    @Subscribe
    fun handle(event: EVENT_VEHICLE_BITMAP_LOADED) {
        bitmapLoaded.post()
    }

    @Subscribe
    fun handle(event: EVENT_PAYMENT_METHODS_UPDATED) {
        // A change of payment method can change the wobble type and whether capped specifications
        // must be fetched. When no fetch is needed, the loading started in onCreate ends here.
        setPaymentWobble()
        val differentAccount = isDifferentAccount()
        if (differentAccount) {
            VehicleController.getCapVehicleSpecifications(BookingController.paymentMethodId)
        } else {
            post(carSliderLoading, false)
        }
        post(showCardRequired, BookingController.isWalletEmpty()
                && WalletController.getPaymentMethods() != null && WalletController.isCardEnabled())
        setPaymentIcon()
    }

    @Subscribe
    fun handle(event: EVENT_ADDRESS_SET) {
        // A newly set address changes the stops, so the map re-centres on the new bounds.
        onCenterOnIconsClicked()
    }

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS) {
        // Success and the error handler below both just end the loading state; neither shows
        // anything to the user here.
        post(carSliderLoading, false)
    }

    @Subscribe
    fun handle(event: EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR) {
        post(carSliderLoading, false)
    }

    //Click handlers
    /**
     * Centers map on the pickup, vias and destination
     */
    fun onCenterOnIconsClicked() {
        // Does nothing without a booking.
        if (!BookingController.hasBooking()) return

        // Includes each non-null stop; LatLngBounds.Builder.build needs at least one included
        // point.
        val builder = LatLngBounds.builder()
        BookingController.pickupLatLng?.let { builder.include(it) }
        BookingController.via1LatLng?.let { builder.include(it) }
        BookingController.via2LatLng?.let { builder.include(it) }
        BookingController.destinationLatLng?.let { builder.include(it) }

        var latLngBounds = builder.build()

        // Stops very close together give a small radius, and such bounds are widened to
        // MINIMUM_RADIUS before use.
        if (latLngBounds.radiusToCorner < MINIMUM_RADIUS) {
            latLngBounds = latLngBounds.changeRadiusToCorner(MINIMUM_RADIUS)
        }

        // Marks the map as centred again, then sends the corners with 96 dp of padding.
        post(showMyLocation, false)
        EVENT_MAP_BOUNDS_UPDATED(latLngBounds.northeast, latLngBounds.southwest, getDpToPx(96))
    }

    fun onBackPressed(isVisible: Boolean) {
        // Ignored when the screen is not visible. Otherwise it clears the booking, restores a
        // cached GPS pickup if there is one, hides the route and returns home, in that order.
        if (!isVisible) return
        logAction(AnalyticsController.ACTION.BACK)

        EVENT_CLEAR_BOOKING()

        if (AddressController.cachedGPSPickup != null) {
            BookingController.pickup = AddressController.cachedGPSPickup
        }

        EVENT_UI_HIDE_ROUTE()

        presentationController.popToHomeFragment()
    }

    fun onPickupClicked() {
        logAction("PickupMarker")
        // With vias, the multi-stop editor opens with all four stops. Without vias, only the
        // pickup stage editor opens.
        if (BookingController.hasVias()) {
            presentationController.showAddViaFragment(BookingController.pickup, BookingController.via1, BookingController.via2, BookingController.destination)
        } else {
            presentationController.showUpdateAddressFragment(BookingContent.StageType.PICKUP)
        }
    }

    fun onDestinationClicked() {
        logAction("DestinationMarker")
        val bookingController = BookingController

        // Same choice as onPickupClicked, with the drop-off stage for the single-stage editor.
        if (!bookingController.hasVias()) {
            presentationController.showUpdateAddressFragment(BookingContent.StageType.DROP_OFF)
        } else {
            presentationController.showAddViaFragment(bookingController.pickup, bookingController.via1, bookingController.via2, bookingController.destination)
        }
    }

    fun onNoteClicked() {
        logAction("Note")
        presentationController.showDriverNoteFragment()
    }

    fun onLoyaltyClicked() {
        // Neither promotions nor loyalty enabled means the click does nothing.
        if (!SettingsController.isPromotionEnabled()
            && !SettingsController.isLoyaltyEnabled) {
            return
        }

        val bookingController = BookingController

        // The first matching case wins. A destination is required first, then account payment
        // methods are refused, and only then does the choice between promo and reward apply.
        when {
            !bookingController.hasDestination() -> {
                EVENT_UI_SHOW_MESSAGE_DIALOG(
                    R.string.booking_details_screen_title,
                    R.string.booking_screen_dialogue_promotions_no_destination,
                    R.string.booking_screen_dialogue_ok,
                    0,
                    CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
                )
            }
            bookingController.getPaymentMethodType().isAccount -> {
                EVENT_UI_SHOW_MESSAGE_DIALOG(
                    R.string.booking_details_screen_title,
                    R.string.booking_screen_dialog_promotions_invalid_accounts,
                    R.string.booking_screen_dialogue_ok,
                    0,
                    CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
                )
            }
            bookingController.isPromoAllowed() && bookingController.isRewardAllowed() -> {
                logAction("PromoReward")
                presentationController.showPromoChoiceFragment()
            }
            bookingController.isPromoAllowed() -> {
                logAction("Promo")
                presentationController.showPromotionFragment()
            }
            else -> {
                logAction("Reward")
                presentationController.showApplyRewardFragment()
            }
        }
    }

    fun onPlaceBookingClicked() {
        logAction("Book")
        val bookingController = BookingController

        //Prevent users with an invalid payment method from making a booking.
        if (bookingController.getPaymentMethodType() == PaymentMethod.PaymentType.INVALID) {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                    R.string.booking_details_screen_title,
                    R.string.booking_screen_invalid_payment,
                    R.string.booking_screen_dialogue_box_close,
                    0,
                    CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
            )
            return
        }

        //Default to blank
        bookingController.cv2 = ""

        // cv2 is blanked before every confirm, so no value from an earlier attempt reaches this
        // one.
        bookingController.confirmPickupAndDestination()
    }

    fun onPaymentClicked() {
        logAction("Wallet")
        val bc = BookingController
        // The selector offers cash and account options only as far as the booking allows them.
        presentationController.showSelectPayment(bc.allowCash(), bc.allowAccount())
    }

    fun onPaymentRequiredClicked() {
        logAction("AddCard")
        presentationController.showAddCard(PresentationController.UseCase.AddCard)
    }

    fun onTimeClicked() {
        logAction("Time")
        presentationController.showPickUpTime()
    }

    fun onPageScrollStateChanged(state: Int, vehicleIndex: Int) {
        logAction("ChangeCar")
        // vehicleIndex must be a valid index into SettingsController.vehicleSpecifications,
        // because the lookup runs before the state check.
        val vehicleSpecification = SettingsController.vehicleSpecifications[vehicleIndex]

        // Only states 0 and 2 change the selection, and only when the page maps to a different
        // specification id. For example, settling on a page whose id already equals
        // vehicleSpecification changes nothing.
        if (state == 0 || state == 2) {
            val bookingController = BookingController
            if (bookingController.vehicleSpecification != vehicleSpecification.id) {
                currentPage = vehicleIndex
                post(placeBookingUI, Pair(bookingController.canBook(), getPlaceBookingText()))
                post(carSliderCurrentItem, currentPage)
                bookingController.vehicleSpecification = vehicleSpecification.id
            }
        }
    }

    fun onVehicleClicked(v: View?) {
        logAction("BreakdownBox")
        presentationController.showVehicleDetailsFragment(v)
    }

    /**
     * Set up the points to where the lines should be attached onto the marker.
     */
    fun onGlobalLayout(
        isVisible: Boolean,
        pickupMarkerSize: Pair<Int, Int>,
        destinationMarkerSize: Pair<Int, Int>,
        bottomSheetHeight: Int,
        rootWidth: Int
    ) {
        // Needs a booking and a visible screen. The sizes stored below feed getXY through
        // setupMarkerPoints.
        if (!BookingController.hasBooking() || !isVisible) return

        this.pickupMarkerSize = pickupMarkerSize
        this.destinationMarkerSize = destinationMarkerSize
        this.rootWidth = rootWidth

        post(topFrameBottomPadding, bottomSheetHeight)
        // Bottom map padding is the sheet height minus 15 dp; for example, a 900 px sheet where 15
        // dp is 45 px gives 855. Top padding is the top inset.
        EVENT_UI_UPDATE_MAP_PADDING(0, presentationController.topInset, 0, bottomSheetHeight - getDpToPx(15))

        setupMarkerPoints()

        if (initialMarkerSetup) {
            initialMarkerSetup = false
            // The cap is half the root width but no more than 200 dp; for example, a 1080 px root
            // where 200 dp is 600 px gives 540.
            post(pickupMarkerMaxWidth, (rootWidth / 2).coerceAtMost(getDpToPx(200)))
            onCenterOnIconsClicked()
        }
    }

    //Functions
    private fun isDifferentAccount(): Boolean {
        val bookingController = BookingController

        // True only for a travel account whose payment method has no capped vehicle specifications
        // in VehicleController.
        return (bookingController.isTravelAccount()
                && !VehicleController.hasCapAccount(bookingController.paymentMethodId))
    }

    /**
     * Loading when quotes are shown and no amount is displayed yet, and "not applicable" when
     * quotes are hidden. Null when an amount is already displayed, so setQuoteState keeps it
     * during recalculation. setDestinationEta runs first and therefore reads the previous
     * quoteState.
     */
    private fun calculatingQuote(showQuote: Boolean): QuoteState? {
        return if (showQuote && quoteState.value !is QuoteAmount) {
            setDestinationEta()
            QuoteLoading(currentPage, BookingController.hasLoyalty())
        } else if (!showQuote) {
            setDestinationEta()
            QuoteFailed(
                    currentPage,
                    getString(R.string.quote_not_applicable),
                    null,
                    true
            )
        } else {
            null
        }
    }

    private fun hasDestinationEta(): Boolean {
        val bookingController = BookingController

        val selectedJourneyDuration = bookingController.selectedJourneyDuration
        // Requires a journey duration above -1, a non-null displayETA and a GOOD quote.
        // destinationEtaText relies on these checks for its !! dereferences.
        if (selectedJourneyDuration == null
                ||  selectedJourneyDuration <= -1
                || bookingController.displayETA == null
                || bookingController.quoteState != BookingController.QuoteState.GOOD) {
            return false
        }

        return true
    }

    private fun destinationEtaText(): String {
        val bookingController = BookingController

        val selectedJourneyDuration = bookingController.selectedJourneyDuration!!
        val displayEta = bookingController.displayETA!!
        // Arrival is now in the booking time zone plus journey duration plus ETA, in minutes. For
        // example, 25 + 7 adds 32 minutes. If that is still today only the time is shown,
        // otherwise "date, time".
        val arrivalTime = Calendar.getInstance(bookingController.timeZone)
        arrivalTime.add(Calendar.MINUTE, (selectedJourneyDuration + displayEta).toInt())
        return if (isToday(arrivalTime)) {
            bookingTimeFormat(arrivalTime, bookingController.timeZone)
        } else {
            String.format(
                    "%s, %s",
                    bookingDateFormat(arrivalTime, bookingController.timeZone, false),
                    bookingTimeFormat(arrivalTime, bookingController.timeZone)
            )
        }
    }

    private fun getPlaceBookingText(): CharSequence {
        val bookingController = BookingController

        // An allowed ASAP booking gets the request-now label, and a disallowed one the
        // schedule-while-ASAP label. Any other booking shows the pickup time and date, so
        // pickupDate must be non-null for it.
        return when {
            bookingController.isAsapBooking() && SettingsController.allowAsap() -> {
                ApplicationInstance.context.getText(R.string.booking_screen_button_text_request_for_now)
            }
            bookingController.isAsapBooking() && !SettingsController.allowAsap() -> {
                ApplicationInstance.context.getText(R.string.booking_screen_button_text_schedule_for_time_while_asap)
            }
            else -> {
                getText(
                        ApplicationInstance.context,
                        R.string.booking_screen_button_text_schedule_for_time,
                        bookingTimeFormat(bookingController.pickupDate!!, bookingController.timeZone),
                        bookingDateFormat(bookingController.pickupDate!!, bookingController.timeZone, false)
                )
            }
        }
    }

    private fun getWobbleType(): WobbleType? {
        val bookingController = BookingController
        // The first matching case wins, so payment problems listed earlier win over the date
        // cases. Null means neither icon wobbles.
        return when {
            bookingController.isWalletEmpty() && WalletController.getPaymentMethods() != null && WalletController.isCardEnabled() -> {
                WobbleType.Payment
            }
            bookingController.isOrWillExpire() -> {
                WobbleType.Payment
            }
            bookingController.isAsapBooking() && !SettingsController.allowAsap() -> {
                WobbleType.Date
            }
            !bookingController.getPaymentMethod().isValid -> {
                WobbleType.Payment
            }
            bookingController.quoteState == BookingController.QuoteState.INVALID && bookingController.isAsapBooking() && SettingsController.allowPreBooking() -> {
                WobbleType.Date
            }
            else -> null
        }
    }

    private fun goodQuote(showQuote: Boolean): QuoteState {
        // setDestinationEta runs before the new state is posted, so it still sees the previous
        // quoteState. With quotes shown, displayPrice must be non-null.
        setDestinationEta()
        val bookingController = BookingController
        return if (showQuote) {
            QuoteAmount(
                currentPage,
                bookingController.isFixedPrice,
                bookingController.quoteCurrency,
                bookingController.displayPrice!!,
                bookingController.useReward
            )
        } else {
            QuoteFailed(
                    currentPage,
                    getString(R.string.quote_not_applicable),
                    null,
                    true
            )
        }
    }

    private fun invalidQuote(): QuoteState {
        val bookingController = BookingController
        val paymentMethod = bookingController.getPaymentMethod()
        // ASAP bookings that settings forbid come first, with flight pickups getting their own
        // message. Invalid payment messages follow, split by whether the wallet is empty. Last
        // comes the generic unavailable message, which suggests pre-booking only if pre-booking is
        // allowed.
        val noAsapAllowed = bookingController.isAsapBooking() && !SettingsController.allowAsap()

        return when {
            noAsapAllowed && bookingController.isPickupFlight() -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.no_asap_for_flight_booking_title),
                        getString(R.string.no_asap_for_flight_booking_sub_text)
                )
            }
            noAsapAllowed -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.no_asap_for_booking),
                        ""
                )
            }
            !paymentMethod.isValid && bookingController.isWalletEmpty() -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.booking_screen_invalid_payment_title),
                        getString(R.string.booking_screen_invalid_payment_subtext)
                )
            }
            !paymentMethod.isValid -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.booking_screen_invalid_payment)
                )
            }
            bookingController.isAsapBooking() &&
                    SettingsController.allowPreBooking() -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.eta_unavailable),
                        getString(R.string.try_prebook)
                )
            }
            else -> {
                QuoteFailed(
                        currentPage,
                        getString(R.string.eta_unavailable),
                        getString(R.string.try_another)
                )
            }
        }
    }

    private fun setDateWobble() {
        // Keeps posting true every WOBBLE_INTERVAL while the date type holds. The first evaluation
        // to a different type cancels the task and posts false.
        if (getWobbleType() == WobbleType.Date) {
            post(wobbleDateIcon, true)
            wobbleDateTimer?.cancel()
            wobbleDateTimer = Timer.schedule(WOBBLE_INTERVAL) { setDateWobble() }
        } else {
            wobbleDateTimer?.cancel()
            post(wobbleDateIcon, false)
        }
    }

    private fun setDestinationEta() {
        val bookingController = BookingController
        // An ASAP booking with a known ETA shows "arrive by". Without one, and while no amount is
        // displayed, it shows an empty loading state; otherwise it returns null and keeps the
        // previous value. Non-ASAP bookings show the pickup time, worded for flights or meetings,
        // and need a non-null pickupDate.
        val destinationState = when {
            bookingController.isAsapBooking() && hasDestinationEta() -> {
                DestinationState(
                        currentPage,
                        getString(R.string.arrive_by_colon, destinationEtaText()),
                        false
                )
            }
            bookingController.isAsapBooking() && quoteState.value !is QuoteAmount -> {
                DestinationState(
                        currentPage,
                        "",
                        true
                )
            }
            bookingController.isAsapBooking() -> {
                null
            }
            bookingController.isPickupFlight() -> {
                DestinationState(
                        currentPage,
                        getString(R.string.see_you_around_colon, bookingTimeFormat(bookingController.pickupDate!!, bookingController.timeZone)),
                        false
                )
            }
            else -> {
                DestinationState(
                        currentPage,
                        getString(R.string.meet_at_colon, bookingTimeFormat(bookingController.pickupDate!!, bookingController.timeZone)),
                        false
                )
            }
        }
        destinationState?.let { post(this.destinationState, it) }
    }

    private fun setLoyaltyUI() {
        val bookingController = BookingController

        // Checks the same order as onLoyaltyClicked (both allowed, then promo, then reward), so
        // the label matches the screen a click opens.
        val loyaltyUI = when {
            bookingController.isPromoAllowed() && bookingController.isRewardAllowed() -> {
                LoyaltyUI(
                        getString(R.string.booking_screen_promos_rewards),
                        RalvirexIcons.Icon.aci_gift,
                        true
                )
            }
            bookingController.isPromoAllowed() -> {
                LoyaltyUI(
                        getString(R.string.booking_screen_promos),
                        RalvirexIcons.Icon.aci_promo,
                        true
                )
            }
            bookingController.isRewardAllowed() -> {
                LoyaltyUI(
                        getString(R.string.booking_screen_rewards),
                        RalvirexIcons.Icon.aci_gift,
                        true
                )
            }
            else -> {
                LoyaltyUI(
                        "",
                        RalvirexIcons.Icon.aci_gift,
                        false
                )
            }
        }

        post(this.loyaltyUI, loyaltyUI)
    }

    private fun setPaymentIcon() {
        val bookingController = BookingController
        val paymentMethod = bookingController.getPaymentMethod()
        // The icon comes from the method and cash availability. The label is chosen in order: an
        // empty wallet asks to add a payment, then an invalid type, then a card with known data
        // showing its last four, then a generic card, then the method's own name.
        val paymentIcon = PaymentUtility.getPaymentMethodIcon(paymentMethod, bookingController.isCashAvailable())

        val paymentMethodName = when {
            bookingController.isWalletEmpty() -> {
                getString(R.string.booking_screen_add_payment)
            }
            bookingController.getPaymentMethodType().isInvalid -> {
                getString(R.string.booking_screen_invalid_payment)
            }
            bookingController.getPaymentMethodType().isCard && paymentMethod.creditCardData != null -> {
                getString(R.string.booking_card, PaymentUtility.getCreditCardLastFour(paymentMethod.creditCardData?.creditCardLastFour))
            }
            bookingController.getPaymentMethodType().isCard -> {
                getString(R.string.booking_screen_card)
            }
            else -> {
                paymentMethod.paymentName
            }
        }

        val isGooglePay = paymentMethod.isGooglePay

        val paymentUI = PaymentUI(paymentMethodName, paymentIcon, isGooglePay)
        post(this.paymentUI, paymentUI)
    }

    private fun setPaymentWobble() {
        // Same loop as setDateWobble, driven by the Payment type.
        if (getWobbleType() == WobbleType.Payment) {
            post(wobblePaymentIcon, true)
            wobblePaymentTimer?.cancel()
            wobblePaymentTimer = Timer.schedule(WOBBLE_INTERVAL) { setPaymentWobble() }
        } else {
            wobblePaymentTimer?.cancel()
            post(wobblePaymentIcon, false)
        }
    }

    private fun setPickupMarkerIcon() {
        val bookingController = BookingController
        bookingController.displayETA?.let {
            //An ETA below 1 (0 or negative) is shown as 1
            val eta = it.toLong().coerceAtLeast(1)

            post(etaUI, Pair(
                    eta.toString(),
                    getString(if (eta > 1) R.string.mins_plural else R.string.mins_singular)
            ))
        }

        //Whether an ETA in minutes is available
        val hasEstimatedEta = bookingController.displayETA != null

        //determine the type of marker based on ASAP availability
        val noAsapAvailable = !(bookingController.isAsapBooking() && SettingsController.allowAsap())

        // A flight pickup wins, then any booking that is not an allowed ASAP booking. After that
        // the quote state decides: GOOD with a known ETA gives Eta, GOOD without one or
        // CALCULATING gives EtaLoading, and INVALID gives NoEta. Any other state posts null.
        val pickupType = when {
            bookingController.pickup!!.isFlight -> PickupType.Flight
            noAsapAvailable -> PickupType.NonAsap
            bookingController.quoteState == BookingController.QuoteState.GOOD && hasEstimatedEta -> PickupType.Eta
            bookingController.quoteState == BookingController.QuoteState.GOOD && !hasEstimatedEta -> PickupType.EtaLoading
            bookingController.quoteState == BookingController.QuoteState.CALCULATING -> PickupType.EtaLoading
            bookingController.quoteState == BookingController.QuoteState.INVALID  -> PickupType.NoEta
            else -> null
        }

        post(markerPickupType, pickupType)
    }

    private fun setQuoteState() {
        val bookingController = BookingController

        // Whether to show a price depends on SettingsController for the current payment method.
        val showQuote = SettingsController.showBookingQuote(bookingController.getPaymentMethod().paymentMethod)

        val quoteData = when (bookingController.quoteState) {
            BookingController.QuoteState.CALCULATING -> calculatingQuote(showQuote)
            BookingController.QuoteState.GOOD -> goodQuote(showQuote)
            BookingController.QuoteState.INVALID -> invalidQuote()
            else -> {
                // For any other quote state, a displayed amount is replaced by loading and
                // anything else is left as it is.
                if (quoteState.value is QuoteAmount) {
                    QuoteLoading(currentPage, bookingController.hasLoyalty())
                } else {
                    null
                }
            }
        }

        quoteData?.let { post(quoteState, it) }
    }

    /**
     * Picks which corner of each marker its address label attaches to, based on route direction,
     * then asks for fresh screen positions.
     */
    @SuppressLint("RtlHardcoded")
    private fun setupMarkerPoints() {
        val locationManager = BookingController
        if (!locationManager.hasBooking()) return

        val pickupLocation = locationManager.pickupLatLng!!.toLocation()
        val destinationLocation = locationManager.destinationLatLng!!.toLocation()
        // Location.bearingTo returns -180 to 180 degrees, and adding 360 modulo 360 maps that to 0
        // up to 360. For example, -90 becomes 270.
        val bearing = (pickupLocation.bearingTo(destinationLocation) + 360f) % 360f
        var pickupAddressPointGravity = Gravity.TOP
        var destinationAddressPointGravity = Gravity.BOTTOM

        // An eastward half (bearing below 180) puts the pickup label on the right and the
        // destination label on the left; westward swaps them.
        if (bearing < 180) {
            pickupAddressPointGravity = pickupAddressPointGravity or Gravity.RIGHT
            destinationAddressPointGravity = destinationAddressPointGravity or Gravity.LEFT
        } else {
            pickupAddressPointGravity = pickupAddressPointGravity or Gravity.LEFT
            destinationAddressPointGravity = destinationAddressPointGravity or Gravity.RIGHT
        }

        //Flip points
        if (bearing < 90 || bearing > 270) {
            // XOR with TOP xor BOTTOM swaps TOP and BOTTOM while keeping the horizontal bits. For
            // example, bearing 45 turns pickup TOP|RIGHT into BOTTOM|RIGHT and destination
            // BOTTOM|LEFT into TOP|LEFT, while bearing 200 keeps TOP|LEFT and BOTTOM|RIGHT.
            pickupAddressPointGravity = pickupAddressPointGravity xor (Gravity.TOP xor Gravity.BOTTOM)
            destinationAddressPointGravity = destinationAddressPointGravity xor (Gravity.TOP xor Gravity.BOTTOM)
        }

        pickupAddressPoint = getXY(pickupMarkerSize, pickupAddressPointGravity)
        destinationAddressPoint = getXY(destinationMarkerSize, destinationAddressPointGravity)

        // The offsets are stored first, so the next EVENT_SCREEN_POSITION handler pairs them with
        // new screen points.
        EVENT_GET_SCREEN_POSITION()
    }

    private fun showWarningDialogs() {
        val bookingController = BookingController

        // Each message is cleared right after it is shown, so it is shown once for each value set.
        if (bookingController.isTravelProgramWarning()) {
            EVENT_UI_SHOW_TOAST(R.string.error_no_travel_programs,
                    R.string.error_no_travel_programs_message)
            bookingController.setTravelProgramWarning(false)
        }

        bookingController.getDisplayFailureMessage()?.let {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                    getString(R.string.booking_screen_error_dialog_title),
                    it,
                    getString(R.string.booking_screen_dialog_close),
                    "",
                    CustomMessageDialogFragment.DialogStyle.ONE_BUTTON
            )
            bookingController.setDisplayFailureMessage(null)
        }

        bookingController.getVendorReason()?.let {
            EVENT_UI_SHOW_MESSAGE_DIALOG(
                    getString(R.string.booking_screen_error_dialog_title),
                    it,
                    getString(R.string.booking_screen_dialog_close),
                    "",
                    CustomMessageDialogFragment.DialogStyle.ONE_BUTTON,
                    CustomMessageDialogFragment.DialogTheme.BLUE
            )
            bookingController.setVendorReason(null)
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun getXY(markerAddress: Pair<Int, Int>?, gravity: Int): Point {
        // The marker is taken as 40 dp square, and offsets are measured from its centre (half the
        // size, negated). When dp equals px with a 120x30 label: TOP gives y = -20 - 30 = -50,
        // BOTTOM gives y = 20, LEFT gives x = -20 + 40 - 120 + 8 = -92, and RIGHT gives x = -28.
        if (markerAddress == null) return Point(0, 0)
        val mW = getDpToPx(40)
        val mH = getDpToPx(40)
        var x = 0
        var y = 0
        val myW2 = -(mW / 2)
        val myH2 = -(mH / 2)
        val aW = markerAddress.first
        val aH = markerAddress.second

        // Gravity without a TOP or BOTTOM bit leaves y at 0, and the same holds for x below.
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.TOP -> y = myH2 - aH
            Gravity.BOTTOM -> y = myH2 + mH
        }

        when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> x = myW2 + mW - aW + getDpToPx(8)
            Gravity.RIGHT -> x = myW2 - getDpToPx(8)
        }

        return Point(x, y)
    }

    /**
     * Only built from a GOOD quote when quotes are shown; the price and reward flag come straight
     * from BookingController.
     */
    data class QuoteAmount(override val page: Int, val isFixedPrice: Boolean, val currency: String?, val displayPrice: DisplayPrice, val useReward: Boolean): QuoteState
    /**
     * showEta defaults to false; only the "not applicable" cases set it true.
     */
    data class QuoteFailed(override val page: Int, val text: String, val subText: String? = null, val showEta: Boolean = false): QuoteState
    data class QuoteLoading(override val page: Int, val hasLoyalty: Boolean): QuoteState
    /**
     * Posted by setDestinationEta; isLoading is true only in the ASAP case where no amount is
     * displayed yet.
     */
    data class DestinationState(val page: Int, val text: String, val isLoading: Boolean)

    //Enums
    enum class PickupType {
        /**
         * setPickupMarkerIcon chooses one of these in order: Flight first, then NonAsap, then
         * according to the quote state.
         */
        Flight,
        NonAsap,
        Eta,
        NoEta,
        EtaLoading
    }

    /**
     * Every quote state records the slider page that was current when it was built.
     */
    interface QuoteState {
        val page: Int
    }

    /**
     * getWobbleType returns at most one of these at a time, so only one icon wobbles at a time.
     */
    enum class WobbleType { Payment, Date }
}
