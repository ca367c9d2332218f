/*
 * Polls the server for user events on a repeating timer, queues them, trims the queue to one event
 * per booking, and turns each queued event into a toast, dialog, fragment or booking refresh. The
 * flow runs from startEventsCycle, which schedules getEvents; getEvents fetches and trims, and
 * handleEvents dispatches through processAppEvent. All of it shares appEventQueue and a few flags.
 * isReady gates every step, and the queue is held back until onReadyToDisplayEvents has been
 * called. A log-out event stops the timer and resets the flags and the queue.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppEventsForUser
import com.ralvirex.premiumapp3.feed.cache.CheckGetRecentAddressesForLocationCache
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.feeddata.CancellationCharge
import com.ralvirex.premiumapp3.feeddata.NoFareCharge
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.Timer
import com.ralvirex.premiumapp3.utils.UiUtility
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.LinkedList
import java.util.TimerTask
import kotlin.comparisons.compareBy

object EventController : KoinComponent {

    /**
     * Period handed to Timer.schedule when turboMode is off; REFRESH_SHORT_EVENT_PERIOD is used
     * when it is on.
     */
    private const val REFRESH_EVENT_PERIOD = 30000L
    private const val REFRESH_SHORT_EVENT_PERIOD = 5000L
    private val presentationController: PresentationController by inject()

    private var isActive = false
    /**
     * Set only by onReadyToDisplayEvents and cleared on log-out; while it is false, handleEvents
     * leaves events in the queue so later polls add to them.
     */
    internal var isReadyToDisplay = false
    private var timer: TimerTask? = null

    /**
     * Remembered so that startEventsCycle's default argument keeps the current mode.
     */
    private var turboMode = false
    /**
     * True until the queue is first flushed for display (and again after log-out); while it is
     * true, isImportantEvent keeps Cancelled and NoFare events even when the booking status has
     * not changed.
     */
    private var firstEventCheck = true
    /**
     * Filled by getEvents, rebuilt by trimEvents and emptied by handleEvents once the events have
     * been shown.
     */
    internal val appEventQueue = LinkedList<AppEvent>()

    init {
        Bus.registerSubscriber(this)
    }

    /**
     * Asks only for events after PreferencesController.lastEventUpdate. isReady is checked again
     * inside the callback because the user may have logged out while the request was in flight.
     */
    internal fun getEvents() {
        if (isReady().not())
            return

        GetAppEventsForUser.perform(PreferencesController.lastEventUpdate) { getAppEventsForUser ->
            if (isReady().not())
                return@perform

            if (getAppEventsForUser.state == Tasks.State.SUCCESS) {
                PreferencesController.lastEventUpdate = getAppEventsForUser.payload.lastEvent
                appEventQueue.addAll(getAppEventsForUser.payload.userEvents)
                trimEvents()
            }

            // Runs even when the fetch failed, so events queued earlier still get handled.
            handleEvents()
        }
    }

    internal fun handleEvents() {
        // For each queued DriverOffered or VehicleArrived event, fetches the booking and adds it
        // to BookingListController. Each callback captures its own event, so it still runs after
        // the queue below has been cleared.
        appEventQueue.filter { it.eventType == AppEventType.DriverOffered || it.eventType == AppEventType.VehicleArrived }.forEach { appEvent ->
            GetAppBookingById.perform(appEvent.bookingId) { getAppBooking ->
                if (!isReady() || !isReadyToDisplay) return@perform

                if (!getAppBooking.isSuccess)
                    return@perform

                val booking = getAppBooking.payload.content
                BookingListController.addBooking(booking)
                EVENT_UI_USER_EVENT_MESSAGE(appEvent)
                // VehicleArrived has no case in processAppEvent, so this is the only path that
                // shows its toast.
                if (booking.isVehicleArrived)
                    performVehicleArrivedLogic(booking)
            }
        }

        // Events stay queued, and are trimmed again with the next poll, until display is allowed.
        if (isReady() && isReadyToDisplay) {
            firstEventCheck = false
            appEventQueue.forEach { processAppEvent(it) }
            appEventQueue.clear()
        }
    }

    /**
     * True only when no booking is being placed and none of the three booking screens for this id
     * is on the back stack.
     */
    private fun isBookingNotShown(bookingId: Int) =
            !PlaceBookingController.isActive &&
                    !presentationController.isOnBackStack("AwaitingDriverFragment", bookingId) &&
                    !presentationController.isOnBackStack("BookingConfirmationFragment", bookingId) &&
                    !presentationController.isOnBackStack("BookingDetailsFragment", bookingId)

    private fun isBookingTimedOut(bookingId: Int) = PreferencesController.isBookingTimedOut(bookingId)

    /**
     * An event is dropped unless it is a location update, a first-check Cancelled or NoFare, or
     * its status differs from the stored booking's status. For example, a Dispatched event whose
     * status matches the listed booking is dropped. If no booking is listed, the stored status is
     * null, so any non-null event status counts as changed.
     */
    private fun isImportantEvent(appEvent: AppEvent): Boolean {
        val eventType = appEvent.eventType
        val isFirstImportantEvent = firstEventCheck && (eventType == AppEventType.Cancelled || eventType == AppEventType.NoFare)
        val isLocationUpdate = eventType == AppEventType.LocationUpdate
        val isChangedBookingStatus = appEvent.status != BookingListController.getBooking(appEvent.bookingId)?.status
        return isFirstImportantEvent || isLocationUpdate || isChangedBookingStatus
    }

    internal fun isReady(): Boolean =
            ServiceController.isRunning && ServiceController.isPreferencesLoaded && ProfileController.isLoggedIn() && ServiceController.isBookingListAttempted

    /**
     * Booking status is refreshed even when the toast is skipped during booking placement.
     * Failures from parsing details or reading strings are recorded and nothing is shown.
     */
    private fun performBookingCancelledLogic(appEvent: AppEvent) {
        BookingListController.sendCheckBookingStatus(appEvent.bookingId)
        if (PlaceBookingController.isActive)
            return

        try {
            val cancellationCharge = Gson().fromJson(appEvent.details, CancellationCharge::class.java)
            val isCancelledByAgent = "CancelledByAgent" == cancellationCharge.cancellationReason
            val cancellationFee = cancellationCharge.cancellationCharge ?: 0.0
            // A null isNoDriverAvailable falls into the else branch.
            when (cancellationCharge.isNoDriverAvailable) {
                true -> {
                    val title = R.string.notification_booking_cancelled_no_drivers_title
                    val message = R.string.notification_booking_cancelled_no_drivers_body
                    EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 5000)
                }
                else -> {
                    val title = if (isCancelledByAgent) R.string.notification_booking_cancelled_title else R.string.notification_booking_cancelled_remote_title
                    val cancelMessage = ApplicationInstance.context.getString(title)
                    // A null charge becomes 0.0 and gives the generic message; a charge such as
                    // 2.5 gives cancel_fee_warning with the formatted amount.
                    val message = if (cancellationFee > 0)
                        ApplicationInstance.context.getString(R.string.cancel_fee_warning, SettingsController.getCurrencyFormattedString(cancellationCharge.currency, cancellationFee))
                    else
                        ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)

                    EVENT_UI_SHOW_TOAST(cancelMessage, message, R.color.red, 5000)
                }
            }

        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    /**
     * The booking status, the recent-address data and the loyalty data are always refreshed. The
     * rating dialog is shown only when no pay-at-end flow, booking placement or
     * RateBookingFragment is already on screen.
     */
    private fun performBookingCompletedLogic(appEvent: AppEvent) {
        val bookingId = appEvent.bookingId
        BookingListController.sendCheckBookingStatus(bookingId)
        CheckGetRecentAddressesForLocationCache.clear()
        AddressController.sendGetRecentAddresses()
        AddressController.sendGetRecentAddressesForLocation()
        LoyaltyController.clear()

        if (PayAtEndController.isActive() || PlaceBookingController.isActive || presentationController.isOnBackStack("RateBookingFragment"))
            return

        presentationController.showBookingCompleteRatingDialogs(bookingId)
    }

    private fun performBookingDispatchedLogic(appEvent: AppEvent) {
        if (!isBookingNotShown(appEvent.bookingId))
            return

        val title = R.string.notification_booking_dispatched_title_new
        val message = R.string.notification_booking_dispatched_info_new
        EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 15000)
    }

    /**
     * Unlike the Cancelled handler, this one shows its toast even while a booking is being placed.
     */
    private fun performBookingNoFareLogic(appEvent: AppEvent) {
        BookingListController.sendCheckBookingStatus(appEvent.bookingId)
        try {
            val cancellationCharge = Gson().fromJson(appEvent.details, NoFareCharge::class.java)
            val cancellationFee = cancellationCharge.cancellationCharge ?: 0.0
            val cancelMessage = ApplicationInstance.context.getString(R.string.notification_booking_no_fare_title)
            val message = if (cancellationFee > 0F)
                ApplicationInstance.context.getString(R.string.cancel_fee_warning, SettingsController.getCurrencyFormattedString(cancellationCharge.currency, cancellationFee))
            else
                ApplicationInstance.context.getString(R.string.event_booking_cancelled_msg)

            EVENT_UI_SHOW_TOAST(message = message, timeout = 5000, title = cancelMessage, color = R.color.red)
        } catch (e: Exception) {
            CrashlyticsController.recordException(e)
        }
    }

    private fun performDriverOfferedLogic(appEvent: AppEvent) {
        // Events for bookings that preferences mark as timed out are ignored.
        if (isBookingTimedOut(appEvent.bookingId))
            return

        val title = R.string.notification_booking_driver_offered_title
        val message = R.string.notification_booking_driver_offered_info
        EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 5000)
    }

    private fun performDriverRejectedLogic(appEvent: AppEvent) {
        if (isBookingTimedOut(appEvent.bookingId))
            return

        val title = R.string.notification_booking_driver_rejected_title
        val message = R.string.notification_booking_driver_rejected_info
        EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 5000)
    }

    private fun performFollowOnDriverAssigned(appEvent: AppEvent) {
        if (!isBookingNotShown(appEvent.bookingId))
            return

        val title = R.string.notification_booking_dispatched_title
        val message = R.string.booking_status_fob_assigned
        EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 15000)
    }

    private fun performPaymentRequiredLogic(appEvent: AppEvent) {
        // Prevents a second PayAtEndFragment from being stacked for repeated PaymentRequired
        // events.
        val fragment = presentationController.findFragmentByTag("PayAtEndFragment") as PayAtEndFragment?
        if (fragment != null)
            return

        presentationController.showPayAtEndFragment(appEvent.bookingId)

    }

    internal fun performVehicleArrivedLogic(booking: BookingContent) {
        if (!isBookingNotShown(booking.bookingId))
            return

        val vehicle = UiUtility.getVehicleDetails(booking)
        // An empty vehicle description selects the message that has no format argument.
        val message = if (vehicle.isEmpty())
            ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_no_info)
        else
            ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_info, vehicle)

        val title = ApplicationInstance.context.getString(R.string.notification_booking_vehicle_arrived_title)
        EVENT_UI_SHOW_TOAST(title, message, R.color.blue_message, 15000)
    }

    /**
     * Every event is posted as a UI message; types without a case, such as LocationUpdate, get
     * only that message.
     */
    private fun processAppEvent(appEvent: AppEvent) {
        EVENT_UI_USER_EVENT_MESSAGE(appEvent)

        when (appEvent.eventType) {
            AppEventType.FollowOnDriverAssigned -> performFollowOnDriverAssigned(appEvent)
            AppEventType.DriverOffered -> performDriverOfferedLogic(appEvent)
            AppEventType.DriverRejected -> performDriverRejectedLogic(appEvent)
            AppEventType.Dispatched -> performBookingDispatchedLogic(appEvent)
            AppEventType.Cancelled -> performBookingCancelledLogic(appEvent)
            AppEventType.NoFare -> performBookingNoFareLogic(appEvent)
            AppEventType.Completed -> performBookingCompletedLogic(appEvent)
            AppEventType.PaymentRequired -> performPaymentRequiredLogic(appEvent)
            else -> {}
        }
    }

    /**
     * Example: booking 7 has a Dispatched event with priority 2 and a Completed event with
     * priority 5. After sorting and reversing, Completed comes first, so the set accepts 7 for it
     * and rejects the Dispatched event. Equal priorities are ordered by higher ordinal first.
     */
    internal fun trimEvents() {
        if (appEventQueue.isEmpty())
            return

        // Events with priority 0 are dropped. The rest are sorted by priority, then
        // by eventType ordinal, and the order is reversed so the highest priority comes first. The
        // per-booking trim below then keeps only that first event.
        val sortedEvents = appEventQueue.filter { it.priority != 0 }.sortedWith(compareBy({ it.priority }, { it.eventType?.ordinal })).reversed()
        // Keeps only the first event of each booking
        val trimmedEvents = mutableSetOf<Int>()
                .let { bookingIds -> sortedEvents.filterTo(ArrayList()) { bookingIds.add(it.bookingId) } }
        appEventQueue.clear()
        // BookingListController receives every trimmed event, but only the important ones stay
        // queued for display.
        appEventQueue.addAll(trimmedEvents.filter { isImportantEvent(it) })
        BookingListController.updateBookings(trimmedEvents)
    }

    /**
     * Resets the flags so that the next session waits again for display readiness and repeats the
     * first-check rule.
     */
    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        stopEventProcessing()
        firstEventCheck = true
        isReadyToDisplay = false
        appEventQueue.clear()
    }

    /**
     * Flushes whatever piled up in the queue while display was not allowed.
     */
    fun onReadyToDisplayEvents() {
        isReadyToDisplay = true
        handleEvents()
    }

    /**
     * The timer is rebuilt only when the cycle is inactive, the mode changes or the call comes
     * from Firebase; otherwise repeated calls leave the running schedule alone. Example: in normal
     * mode, startTurboEventTimer changes the mode, so the old timer is cancelled and a new one
     * runs at the short period with no delay. With doImmediateRequest false, the first fetch waits
     * one full period.
     */
    fun startEventsCycle(turboMode: Boolean = this.turboMode, doImmediateRequest: Boolean = true, fromFirebase: Boolean = false) {
        if (isReady().not())
            return

        if (!isActive || this.turboMode != turboMode || fromFirebase) {
            this.turboMode = turboMode
            isActive = true
            timer?.cancel()

            val period = if (this.turboMode) REFRESH_SHORT_EVENT_PERIOD else REFRESH_EVENT_PERIOD
            val delay = if (doImmediateRequest) 0L else period
            timer = Timer.schedule(delay, period) { getEvents() }
        }
    }

    fun startTurboEventTimer() = startEventsCycle(true)

    /**
     * Clearing isActive makes the next startEventsCycle call reschedule.
     */
    fun stopEventProcessing() {
        isActive = false
        timer?.cancel()
    }

    /**
     * Switches back to the normal period without an immediate fetch. If the cycle is inactive,
     * this call starts it.
     */
    fun stopTurboEventsCycle() = startEventsCycle(false, false)
}
