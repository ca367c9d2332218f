package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_MAP_BOUNDS_UPDATED
import com.ralvirex.premiumapp3.events.EVENT_PAYMENT_STATE
import com.ralvirex.premiumapp3.events.EVENT_PLACE_BOOKING_STATE
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.AppConfirmOffer
import com.ralvirex.premiumapp3.feed.SearchBestOffer
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.data.SearchBestOfferRequest
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.ErrorUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.getDpToPx
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe

/**
 * Place booking controller.
 */
object PlaceBookingController {
    private const val LONG_DELAY_CHECK_STATUS: Long = 15_000

    /**
     * All the possible booking states for placing.
     *
     * UI subscribes to [EVENT_PLACE_BOOKING_STATE].
     */
    enum class BookingState {
        /** Place booking controller is inactive.  */
        NoBooking,

        /** Booking waiting to make an update time selection.  */
        UpdateTimeWaiting,

        /** Duplicate booking detected.  */
        DuplicateBooking,

        /**
         * Booking failed to authenticate with the given username and password.
         */
        IncorrectPassword,

        /**
         * The booking could not be placed at the moment.
         */
        CantBookAtm,

        /**
         * Timed out waiting for the transaction status.
         */
        TimeoutTransactionStatus,

        /** Failed to process the transaction.  */
        FailedTransaction,

        /**
         * The 3D Secure page is shown in the payment WebView.
         */
        ThreeDSecurePage,

        /** Payment Page load started.  */
        PageLoadStarted,

        /** Payment Page load finished.  */
        PageLoadFinished,

        /** Checking transaction status.  */
        CheckingTransactionStatus,

        /** Checking PayPal transaction status.  */
        CheckingPayPalTransactionStatus,

        /** Booking placed, its status check is scheduled.  */
        BookingPlaced,

        /** Searching for best offer.  */
        Searching,

        /** Booking is already complete.  */
        BookingStopped,

        /** Booking cancelled before status could be confirmed.  */
        BookingCancelled,

        /** Confirming the booking request.  */
        ConfirmingBooking,

        /** App initiated purchase in progress.  */
        AppInitiatedPurchaseInProgress,

        /** App initiated purchase.  */
        AppInitiatedPurchase,

        /**
         * Booking successfully confirmed.
         */
        BookingConfirmed
    }

    /**
     * Current state.
     */
    var state: BookingState = BookingState.NoBooking
        private set

    /**
     * Request data for searching and confirming a booking.
     */
    private var searchBestOfferRequest: SearchBestOfferRequest? = null

    private var searchBestOfferTask: Tasks.Deferred? = null
    private var searchConfirmBestOfferTask: Tasks.Deferred? = null
    private var placeBookingTimer: TimerTask? = null
    private var checkBookingTimer: TimerTask? = null

    /**
     * If `true` duplicate bookings will be detected.
     *
     * Default: `false`
     */
    var detectDuplicateBookings: Boolean = false

    /**
     * If `true` booking will be forced to be non specific.
     */
    var forceNonSpecific: Boolean = false

    /**
     * Current booking content.
     */
    var booking: BookingContent? = null
        private set

    /**
     * Current booking error.
     */
    var error: String? = null
        private set

    /**
     * Browser height.
     */
    private var browserHeight: Int? = null

    /**
     * Browser width.
     */
    private var browserWidth: Int? = null

    /**
     * Booking confirmation state.
     *
     * `true` when the confirmed booking is a pre-booking.
     */
    var isBookingConfirmation = false
        private set

    /**
     * Average ETA of the current search request.
     */
    val averageETA: Int get() {
        // Throws when there is no search request, for example after clear.
        return searchBestOfferRequest!!.averageETA.toInt()
    }

    /**
     * Show the deferred warning dialog box.
     */
    var showDeferredWarning: Boolean = false

    /**
     * The formatted pre-authorisation price.
     */
    var formattedPreAuthPrice: String? = null

    val bookingId: Int
        /**
         * Current booking identifier.
         */
        get() = booking!!.bookingId

    /**
     * Checks if booking has been sent or about to be sent.
     *
     * **Note**
     *
     * Returns `false` after [clear] has been called.
     *
     * @return `true` if booking has been or about to be sent, otherwise return `false`.
     */
    val isPlacingBooking: Boolean
        get() =
            // Check if have previously tapped Book Now
            // or if there is a booking

            this.searchBestOfferRequest != null || this.booking != null

    /**
     * Checks if there is a booking or a search request.
     */
    val isActive: Boolean
        get() = this.booking != null || this.searchBestOfferRequest != null

    /**
     * @param response the response data from [SearchBestOffer].
     */
    @Subscribe
    fun handle(response: SearchBestOffer) {
        if (response.isBooking) {
            when (response.state) {
                Tasks.State.SUCCESS -> searchOfferSuccess(response)
                // Only search results for a booking are handled; other search types share this
                // event and are ignored.
                Tasks.State.FAILED, Tasks.State.TIMEOUT -> searchOfferError(response)
                else -> {}
            }
        }
    }

    /**
     * @param response Response data from [AppConfirmOffer]
     */
    @Subscribe
    fun handle(response: AppConfirmOffer) {
        when (response.state) {
            Tasks.State.SUCCESS -> confirmOfferSuccess(response)
            Tasks.State.FAILED -> confirmOfferError(response)
            // A confirmation timeout only changes the state; no retry is scheduled.
            Tasks.State.TIMEOUT -> setStatus(BookingState.TimeoutTransactionStatus)
            else -> {}
        }
    }

    /**
     * @param event the new state from [PaymentController].
     */
    @Subscribe
    fun handle(event: EVENT_PAYMENT_STATE) {
        // Should be impossible but ensure booking has started
        if (!this.isPlacingBooking) {
            // Payment states arriving after clear, or before startPlaceBooking, are dropped.
            return
        }

        val newState: BookingState

        when (event.state) {
            PaymentController.PaymentState.Idle -> newState = BookingState.NoBooking
            PaymentController.PaymentState.CheckingPayPalTransactionStatus -> newState =
                BookingState.CheckingPayPalTransactionStatus
            PaymentController.PaymentState.CheckingTransactionStatus -> newState =
                BookingState.CheckingTransactionStatus
            PaymentController.PaymentState.PageLoadFinished -> newState =
                BookingState.PageLoadFinished
            PaymentController.PaymentState.PageLoadStarted -> newState =
                BookingState.PageLoadStarted
            PaymentController.PaymentState.ThreeDSecurePage -> newState =
                BookingState.ThreeDSecurePage
            PaymentController.PaymentState.FailedTransaction -> {
                // A failed payment removes the booking added to the list at confirmation time; the
                // stored booking itself is kept.
                booking?.also { BookingListController.removeBooking(it) }
                newState = BookingState.FailedTransaction
            }
            PaymentController.PaymentState.TimeoutTransactionStatus -> newState =
                BookingState.TimeoutTransactionStatus
            PaymentController.PaymentState.AppInitiatedPurchaseInProgress -> newState =
                BookingState.AppInitiatedPurchaseInProgress
            PaymentController.PaymentState.AppInitiatedPurchase -> newState =
                BookingState.AppInitiatedPurchase
            // A null payment state is handled the same as Idle.
            null -> newState = BookingState.NoBooking
        }

        setStatus(newState)
    }

    /**
     * @param event The [EVENT_UI_USER_EVENT_MESSAGE] arguments.
     */
    @Subscribe
    fun handle(event: EVENT_UI_USER_EVENT_MESSAGE) {
        if (booking == null) {
            return
        }

        // User event messages only count while a transaction status or the booking confirmation is
        // being checked; in any other state the message is ignored.
        val isEventStatus = eventStatusArray.contains(this.state)

        if (isEventStatus && this.bookingId == event.event.bookingId) {
            // The stored booking is passed rather than data from the event, so only the state is
            // re-evaluated here.
            checkBookingSuccess(booking)
        }
    }

    /**
     * @param event The [EVENT_CHECK_BOOKING_STATUS_ERROR] arguments.
     */
    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_ERROR) {
        if (booking == null) {
            return
        }

        if (this.bookingId == event.bookingId) {
            checkBookingSuccess(null)
        }
    }

    /**
     * @param event The [EVENT_CHECK_BOOKING_STATUS_RESPONSE] arguments.
     */
    @Subscribe
    fun handle(event: EVENT_CHECK_BOOKING_STATUS_RESPONSE) {
        if (booking == null) {
            return
        }

        if (this.bookingId == event.booking.bookingId) {
            // The response replaces the stored booking before it is evaluated, so later getters
            // see the newer content.
            this.booking = event.booking
            checkBookingSuccess(event.booking)
        }
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        clear()
    }

    /**
     * Clears the controller.
     */
    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        clear()
    }

    /**
     * Registers on the bus, creates the search request and schedules placing the booking.
     */
    fun startPlaceBooking() {
        if (!Bus.isRegisteredSubscriber(this)) {
            Bus.registerSubscriber(this)
        }

        searchBestOfferRequest = SearchBestOfferRequest(
            SearchBestOffer.SearchType.Booking,
            true,
            BookingController.promoCode,
            BookingController.useReward,
            BookingController.hasPromoCode(),
            BookingController.cv2
        ).apply {
            // This copies the new request's own defaults back into the controller flags,
            // overwriting whatever callers had set before this call.
            this@PlaceBookingController.detectDuplicateBookings = detectDuplicateBookings
            this@PlaceBookingController.forceNonSpecific = forceNonSpecific
        }

        placeBookingTimer?.cancel()
        // The search runs 1250 ms later, not now; placeBooking copies the two flags into the
        // request first, so values set in the meantime take effect, and a second call cancels the
        // earlier pending run.
        placeBookingTimer = Timer.schedule(1250) { placeBooking() }
        setStatus(BookingState.Searching)
    }

    /**
     * Stops the timers, unregisters from the bus and resets all booking data.
     */
    fun clear() {
        // Stopping events and unregistering come first so no handler runs on partly reset data;
        // state is set directly and no state event is posted.
        EventController.stopTurboEventsCycle()
        Bus.unregisterSubscriber(this)

        cancelTimers()

        browserHeight = null
        browserWidth = null

        searchBestOfferRequest = null

        booking = null
        error = null
        forceNonSpecific = false
        detectDuplicateBookings = false
        isBookingConfirmation = false
        // Assigned directly, so subscribers of EVENT_PLACE_BOOKING_STATE are not told about the
        // reset.
        state = BookingState.NoBooking
        formattedPreAuthPrice = null
        showDeferredWarning = false
    }

    /**
     * Searches for the best offer with the current request, or resets the state when there is none.
     */
    fun placeBooking() {
        searchBestOfferRequest?.apply {
            detectDuplicateBookings = this@PlaceBookingController.detectDuplicateBookings
            forceNonSpecific = this@PlaceBookingController.forceNonSpecific
            this@PlaceBookingController.error = null

            // A newer search cancels the running one so only the latest result can place the
            // booking.
            searchBestOfferTask?.cancel()
            searchBestOfferTask = SearchBestOffer.perform(this)
            setStatus(BookingState.Searching)
        } ?: run {
            // With no request, for example after clear, a pending timer run only reports
            // NoBooking.
            setStatus(BookingState.NoBooking)
        }
    }

    fun setBrowserSize(height: Int, width: Int) {
        browserHeight = height
        browserWidth = width
    }

    /**
     * Cancels the pending timers.
     */
    private fun cancelTimers() {
        checkBookingTimer?.cancel()
        placeBookingTimer?.cancel()
    }

    /**
     * Perform the booking confirmation.
     */
    internal fun confirmOffer(result: SearchBestOffer) {
        // Only one confirmation may be in flight; browserHeight and browserWidth must already be
        // set or this throws.
        searchConfirmBestOfferTask?.cancel()

        val name = ProfileController.fullName
        val telephone = ProfileController.telephone

        searchConfirmBestOfferTask = AppConfirmOffer.perform(
            result,
            name, telephone,
            browserHeight!!,
            browserWidth!!,
        )
    }

    /**
     * Schedules a check of the booking status and reports [BookingState.BookingPlaced].
     */
    private fun checkBookingStatus(delay: Long = 1000) {
        checkBookingTimer?.cancel()
        // The scheduled task asks the server for the booking; its answer (or error) calls this
        // function again while the booking is not confirmed, until cancelTimers stops it.
        checkBookingTimer = Timer.schedule(delay) { BookingListController.sendCheckBookingStatus(bookingId) }
        // BookingPlaced is reported on every reschedule, so it is posted again each cycle until a
        // status response moves the state on.
        setStatus(BookingState.BookingPlaced)
    }

    /**
     * Logs the placed booking and starts checking its status.
     */
    fun bookingPlaced() {
        // Requires booking to be set; callers set it first.
        AnalyticsController.logBooking(booking!!)
        checkBookingStatus()
    }

    /**
     * Updates the state from the latest booking status, checking again later while it is not confirmed.
     */
    private fun checkBookingSuccess(booking: BookingContent?) {
        if (booking == null) {
            // A null booking means the status check failed; the check is retried after 15 s
            // instead of the usual 1 s.
            this.checkBookingStatus(LONG_DELAY_CHECK_STATUS)
            return
        }

        // Cancelled is tested before complete, so a booking flagged both ways is reported as
        // BookingCancelled.
        if (booking.isCancelled) {
            setStatus(BookingState.BookingCancelled)
        } else if (booking.isComplete) {
            setStatus(BookingState.BookingStopped)
        } else if (!booking.isBookedInGhost &&
            booking.paymentMethod?.paymentType?.isExternalPayment == true
        ) {
            this.checkBookingStatus(LONG_DELAY_CHECK_STATUS)
        } else {
            showBookingConfirmed(booking.isPreBook)
        }
    }

    /**
     * Check if the attempt to book was successful, failed or didn't happen.
     */
    private fun searchOfferSuccess(event: SearchBestOffer) {
        val result = event.payload!!

        // An offer id of zero or below is treated as a failed search even though the task reported
        // SUCCESS.
        if (result.offerId > 0) {
            successfulOfferResult(event)
        } else {
            searchOfferError(event)
        }
    }

    /**
     * Confirms the offer, first asking about the pre-authorisation when required.
     *
     * @param event The successful search result.
     */
    private fun successfulOfferResult(event: SearchBestOffer) {
        // When setBrowserSize was not called, the full display size in pixels is used;
        // confirmOffer needs both values non-null.
        if (browserHeight == null || browserWidth == null) {
            val displayMetrics = ApplicationInstance.context.resources.displayMetrics
            browserHeight = displayMetrics.heightPixels
            browserWidth = displayMetrics.widthPixels
        }

        /* Ask the user if they want to provide the pre-authorization money.
         */
        showDeferredWarning = event.showDeferredWarning

        if (showDeferredWarning) {
            formattedPreAuthPrice = event.formattedPreAuthPrice
            val showWarnDialog = PreferencesController.showDeferredWarningDialog
            // With the dialog preference off, the offer is confirmed without asking even though a
            // pre-authorisation applies.
            if (showWarnDialog) {
                // Display dialog
                val title = ApplicationInstance.context.getString(
                    R.string.pre_authorisation_title,
                    formattedPreAuthPrice
                )
                val message = ApplicationInstance.context.getString(R.string.pre_authorisation_message)
                EVENT_UI_SHOW_MESSAGE_DIALOG(
                    title = title,
                    message = message,
                    style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                    theme = CustomMessageDialogFragment.DialogTheme.DARK,
                    confirmListener = { confirmOffer(event) },
                    cancelListener = { clear() }
                )
                // Confirmation waits for the dialog: the first button confirms the offer,
                // cancelling clears the whole controller.
                return
            }
        }
        // No dialog required or dialog disabled, just start the booking without further user permission
        confirmOffer(event)
    }

    /**
     * Sets the state and posts [EVENT_PLACE_BOOKING_STATE].
     */
    internal fun setStatus(state: BookingState) {
        this.state = state
        EVENT_PLACE_BOOKING_STATE()
    }

    /**
     * Stores the confirmed booking and starts checking its status.
     */
    private fun confirmOfferSuccess(event: AppConfirmOffer) {
        booking = event.payload!!.content
        BookingListController.addBooking(booking!!)
        bookingPlaced()
    }

    /**
     * Reports why the confirmation failed or continues with the required payment step.
     */
    private fun confirmOfferError(confirm: AppConfirmOffer?) {
        val payload = confirm?.payload

        // Checks are ordered; a payload with several flags set is handled by the first matching
        // branch only.
        if (payload != null && payload.isCarUnavailable) {
            // isAvailable is passed as true, so this may still move to UpdateTimeWaiting rather
            // than CantBookAtm.
            carUnavailableError(true, null)
        } else if (payload != null && payload.isIncorrectPassword) {
            setStatus(BookingState.IncorrectPassword)
        } else if (payload != null && payload.isDuplicateBooking) {
            setStatus(BookingState.DuplicateBooking)
        } else if (payload != null && payload.isAppInitiatedPurchase) {
            // confirm cannot be null here because payload was read from it and is non-null.
            appInitiatedPurchase(confirm!!)
        } else if (payload != null && payload.is3DSecure) {
            threeDSPurchase(payload)
        } else if (payload != null && payload.isError) {
            errorMessageBooking(payload)
        } else {
            // Reached for a null confirm or payload, or one with no recognised flag; the error is
            // cleared, not kept.
            errorBooking()
        }
    }

    /**
     * Stores the booking and starts the in-app purchase.
     */
    private fun appInitiatedPurchase(confirm: AppConfirmOffer) {
        // The booking is stored and listed before payment starts, so a FailedTransaction payment
        // state can remove it again.
        booking = confirm.payload!!.content
        BookingListController.addBooking(booking!!)
        PaymentController.startInAppPurchase(confirm)
    }

    /**
     * Stores the booking and starts the 3D Secure purchase.
     */
    private fun threeDSPurchase(payload: AppConfirmOfferResult) {
        booking = payload.content
        BookingListController.addBooking(booking!!)
        PaymentController.startThreeDSecurePurchase(payload)
    }

    /**
     * Sets the error from the failure reason of the result.
     *
     * Used for Booking Error or Authorisation and Payment errors.
     */
    private fun errorMessageBooking(confirm: AppConfirmOfferResult) {
        this.error = ErrorUtility.getFailureReason(confirm).errorMessage

        setStatus(BookingState.CantBookAtm)
    }

    /**
     * Reports a booking failure without an error message.
     */
    private fun errorBooking() {
        this.error = null

        setStatus(BookingState.CantBookAtm)
    }

    /**
     * Reports the failure reason of an unsuccessful search.
     */
    private fun searchOfferError(result: SearchBestOffer) {
        // Error in routine so cannot continue and book this offer
        val message = result.payload?.let { resultPayload ->
            if (resultPayload.isStatusError && resultPayload.info?.details?.isNotBlank() == true) {
                // Status error details win over the failure reason; a blank value falls through to
                // the next source and finally to null.
                resultPayload.info?.details
            } else if (resultPayload.failureReason()?.isNotBlank() == true) {
                resultPayload.failureReason()
            } else {
                null
            }
        }

        // A missing payload counts as unavailable, which always leads to CantBookAtm.
        val isAvailable = result.payload?.isAvailable ?: false

        carUnavailableError(isAvailable, message)
    }

    /**
     * Waits for a new time selection when allowed, otherwise reports the failure.
     */
    private fun carUnavailableError(isAvailable: Boolean, failureReason: String?) {
        // A new time is offered only for available, non-national requests where ASAP-any is
        // allowed; a null request fails the national check.
        if (isAvailable &&
            searchBestOfferRequest?.isNationalBooking == false &&
            SettingsController.allowAsapAny()
        ) {
            setStatus(BookingState.UpdateTimeWaiting)
            return
        }
        error = failureReason
        setStatus(BookingState.CantBookAtm)
    }

    /**
     * Stops updates and timers and reports the confirmed booking.
     */
    private fun showBookingConfirmed(bookingConfirmation: Boolean) {
        // Stop events timer
        EventController.stopTurboEventsCycle()

        // Stop the timers
        cancelTimers()
        // Timers stop before the state is set, so no further status check follows a confirmed
        // booking.
        isBookingConfirmation = bookingConfirmation

        setStatus(BookingState.BookingConfirmed)
    }

    /**
     * Booking data.
     */

    val fromAddressLatLng: LatLng? get() {
        return booking
            ?.fromAddressLatLng
            ?: searchBestOfferRequest
                ?.pickupAddress
                ?.latLng
    }

    val via1AddressLatLng: LatLng? get() {
        return booking
            ?.via1AddressLatLng
            ?: searchBestOfferRequest
                ?.via1Address
                ?.latLng
    }

    val via2AddressLatLng: LatLng? get() {
        return booking
            ?.via2AddressLatLng
            ?: searchBestOfferRequest
                ?.via2Address
                ?.latLng
    }

    val toAddressLatLng: LatLng? get() {
        return booking
            ?.toAddressLatLng
            ?: searchBestOfferRequest
                ?.destinationAddress
                ?.latLng
    }

    /**
     * Move the map bounds by using the position data for the
     * [booking] or [searchBestOfferRequest] details.
     */
    fun centreMap() {
        listOf(
            fromAddressLatLng,
            via1AddressLatLng,
            via2AddressLatLng,
            toAddressLatLng
        )
            .filterNotNull() // ensure that the nulls are removed, as they won't be used to find a bound
            .filter { !it.isNullIsland() } // ensure that the superfluous Null Island markers are removed
            .takeIf { it.isNotEmpty() }
            ?.also { pairs ->
                val b = LatLngBounds.Builder()
                // Perform actions on each pair
                pairs.forEach { b.include(it) }

                val bounds = b.build()
                val northeast = bounds.northeast
                val southwest = bounds.southwest

                // 96 dp of padding converted to pixels, e.g. 288 px at a density of 3.
                val padding = getDpToPx(96)

                // Ensure that the system sends it out
                EVENT_MAP_BOUNDS_UPDATED(northeast, southwest, padding)
            } ?: return
    }

    /**
     * States during which a user event message for this booking triggers a status re-check.
     */
    private val eventStatusArray = setOf(
        BookingState.CheckingPayPalTransactionStatus,
        BookingState.CheckingTransactionStatus,
        BookingState.ConfirmingBooking
    )

    /**
     * Checks if the current booking is on a travel account.
     */
    fun isTravelAccount(): Boolean {
        return booking?.isTravelAccount == true
    }
}
