/*
 * Keeps an in-memory list of the user's bookings, sorted by status rank and pickup time, and
 * decides which screen each booking should show. Full lists arrive through the
 * GetAppBookingListForUser bus response and replace the cache; single bookings arrive through
 * GetAppBookingById and are merged in by id. Status events from AppEvent lists are applied in
 * place, and every change re-sorts the list, so the firstOrNull-based getters return the
 * highest-ranked match. Bus subscriptions are registered when the object is first touched. A
 * log-out or initialise event empties the cache.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_ERROR
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_ERROR
import com.ralvirex.premiumapp3.events.EVENT_CHECK_BOOKING_STATUS_RESPONSE
import com.ralvirex.premiumapp3.events.EVENT_INITIALISE
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED
import com.ralvirex.premiumapp3.feed.GetAppBookingById
import com.ralvirex.premiumapp3.feed.GetAppBookingListForUser
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.toCalendar
import com.jalvibex.library.Jalvibex
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BookingListController : KoinComponent {

    /**
     * Injected lazily through Koin; it is only resolved when a PaymentRequired booking is found.
     */
    private val presentationController: PresentationController by inject()

    /**
     * Time the last list request was sent. It is null before any request and after a failed one,
     * so the next non-forced call always goes through.
     */
    private var lastGetAppBookingListForUser: Calendar? = null

    /**
     * Pending GetAppBookingById requests keyed by booking id, so a newer status check for the same
     * booking can cancel the older one.
     */
    private var getAppBookingByIdTasks = hashMapOf<Int, Tasks.Deferred>()

    /**
     * Shared mutable cache that every method here reads or rewrites. It is kept sorted by
     * compareBookings after each change.
     */
    val bookingList: ArrayList<BookingContent> = arrayListOf()

    init {
        // Because a Kotlin object is initialised on first access, bus events only reach these
        // handlers once something has referenced the object.
        Bus.registerSubscriber(this)
    }

    /**
     * Shows the pay-at-end screen for the first PaymentRequired booking in sort order, unless a
     * fragment with that tag is already showing. This keeps repeated list updates from stacking
     * the screen.
     */
    private fun checkForRequiredPayments() {
        bookingList.find { it.bookingStatus == BookingStatus.PaymentRequired }?.let {
            if (presentationController.hasFragmentByTag("PayAtEndFragment") == false)
                presentationController.showPayAtEndFragment(it.bookingId)
        }
    }

    /**
     * Throttles list requests to one per minute unless force is set. For example, if the last
     * request was at 10:00:30 and the call comes at 10:01:00, now becomes 10:00:00, which is not
     * after 10:00:30, so the call returns without sending.
     */
    fun sendGetAppBookingList(force: Boolean, loginType: ProfileController.LoginType? = null) {
        val now = Calendar.getInstance()
        now.add(Calendar.MINUTE, -1)
        if (!force) {
            if (lastGetAppBookingListForUser != null && !now.after(lastGetAppBookingListForUser))
                return
        }
        // The timestamp is recorded before the request completes, so calls made while it is in
        // flight are also throttled.
        lastGetAppBookingListForUser = Calendar.getInstance()
        GetAppBookingListForUser.perform(loginType)
    }

    private fun sortBookingList() {
        bookingList.sortWith(::compareBookings)
    }

    /**
     * Ranks status as 1 (driver en route or on board), 2 (booked or confirmed) or 3 (everything
     * else), and the lower rank sorts first. For example, Dispatched against Completed gives 1
     * against 3, so this returns -1.
     */
    private fun compareBookings(lhs: BookingContent, rhs: BookingContent): Int {
        val i = when (lhs.bookingStatus) {
            BookingStatus.Dispatched,
            BookingStatus.PassengerOnBoard,
            BookingStatus.VehicleArrived ->
                1
            BookingStatus.Confirmed,
            BookingStatus.BookedNotActive,
            BookingStatus.BookedActive ->
                2
            else ->
                3
        }
        val j = when (rhs.bookingStatus) {
            BookingStatus.Dispatched,
            BookingStatus.PassengerOnBoard,
            BookingStatus.VehicleArrived ->
                1
            BookingStatus.Confirmed,
            BookingStatus.BookedNotActive,
            BookingStatus.BookedActive ->
                2
            else ->
                3
        }
        // Equal ranks fall back to pickup time: among upcoming bookings the earlier pickup sorts
        // first, otherwise the later pickup sorts first. Equal or both-null dates compare as 0.
        // A missing pickup date sorts after a present one.
        if (i == j) {
            if (lhs.getUtcPickupDate() == rhs.getUtcPickupDate())
                return 0
            else if (lhs.getUtcPickupDate() == null)
                return 1
            else if (rhs.getUtcPickupDate() == null)
                return -1
            else
                if (lhs.isUpcoming() && rhs.isUpcoming())
                    // Both pickup dates are present here, so the comparison is symmetric.
                    return if (lhs.getUtcPickupDate()?.after(rhs.getUtcPickupDate()) == true) 1 else -1
                else
                    return if (lhs.getUtcPickupDate()?.before(rhs.getUtcPickupDate()) == true) 1 else -1
        }
        // Reached only when the ranks differ, so i < j here and the result is -1.
        return if (i <= j) -1 else 1
    }

    /**
     * Replaces the whole cache with the server list. Unlike addBooking, it posts no UI event and
     * does not check for required payments.
     */
    private fun updateBookingList(updateBookingList: List<BookingContent>) {

        bookingList.clear()
        bookingList.addAll(updateBookingList)
        sortBookingList()
    }

    /**
     * Replaces any cached booking with the same id, so there are no duplicates. It then re-sorts,
     * checks for required payments and notifies the UI, in that order. The id and reference are
     * also set as attributes on Jalvibex.
     */
    fun addBooking(booking: BookingContent) {

        Jalvibex.setAttribute("Booking ID", booking.bookingId)

        Jalvibex.setAttribute("Booking Ref", booking.authorizationReference)

        getBooking(booking.bookingId)?.let { bookingList.remove(it) }

        bookingList.add(booking)
        sortBookingList()
        checkForRequiredPayments()
        EVENT_UI_BOOKING_LIST_UPDATED()
    }

    /**
     * Marks the cached booking cancelled and re-sorts, since the new status can change its rank.
     * An unknown id changes nothing but still re-sorts.
     */
    fun cancelAndUpdateBookingListCache(bookingId: Int) {
        getBooking(bookingId)?.setBookingCancelled()
        sortBookingList()
    }

    val activeBookingCount: Int get() {
        return bookingList.count { it.isActive() }
    }

    fun getActiveBookings(): List<BookingContent> {
        return bookingList.filter { it.isActive() }
    }

    /**
     * Calls getBookingScreen for each booking it checks, so reading this property can persist a
     * confirmation timeout as a side effect.
     */
    val asapUpcomingBooking: BookingContent? get() {
        return bookingList.find {
            val bookingScreen = getBookingScreen(it)
            it.isAsap() && (bookingScreen == BookingScreen.AWAITING_DRIVER || bookingScreen == BookingScreen.CONFIRMATION)
        }
    }

    fun getBooking(bookingId: Int): BookingContent? {
        return bookingList.firstOrNull { it.bookingId == bookingId }
    }

    /**
     * The order of checks decides the screen. PaymentRequired wins first, then Any/Unknown
     * statuses, then waiting bookings. Calendar.before and after return false for a null argument,
     * so a missing pickup date counts as not upcoming and a missing update date never times out.
     */
    fun getBookingScreen(booking: BookingContent): BookingScreen {
        val now = Calendar.getInstance()
        val isWaitingForDriver = booking.bookingStatus == BookingStatus.BookedNotActive ||
                booking.bookingStatus == BookingStatus.BookedActive ||
                booking.bookingStatus == BookingStatus.Confirmed ||
                booking.bookingStatus == BookingStatus.DriverOffered
        val isUnknown = booking.bookingStatus == BookingStatus.Any ||
                booking.bookingStatus == BookingStatus.Unknown
        val isPayAtEnd = booking.bookingStatus == BookingStatus.PaymentRequired
        val isAsap = booking.isAsap()
        val isUpcoming = now.before(booking.getUtcPickupDate().toCalendar())

        // A timeout already saved for this booking is reused, so the booking stays on confirmation
        // even if the setting is later turned off.
        var hasConfirmationTimedOut =
            PreferencesController.isBookingTimedOut(booking.bookingId)
        // If this setting is on then time out asap bookings after the configured timeout from the
        // last update, unless it is a driver offered booking.
        if (!hasConfirmationTimedOut && SettingsController.isShowBookingConfirmationOnAsapBookings
            && !booking.isDriverOffered()
        ) {
            // Example: last update at 12:00:00 with a 60-second timeout gives 12:01:00. At
            // 12:01:05 the booking counts as timed out.
            val confirmationTime = booking.getUtcLastUpdateDate().toCalendar()
            confirmationTime?.add(Calendar.SECOND, SettingsController.bookingConfirmationTimeout)
            hasConfirmationTimedOut = now.after(confirmationTime)
        }

        return if (isPayAtEnd)
            BookingScreen.PAY_AT_END
        else if (isUnknown && isUpcoming)
            BookingScreen.CONFIRMATION
        else if (isUnknown)
            BookingScreen.TRACKING
        else if (isWaitingForDriver && !isAsap)
            BookingScreen.CONFIRMATION
        else if (isWaitingForDriver && hasConfirmationTimedOut) {
            // Persisting the timeout makes later calls take the saved flag instead of recomputing
            // it.
            PreferencesController.saveBookingTimedOut(booking.bookingId)
            BookingScreen.CONFIRMATION
        } else if (isWaitingForDriver)
            BookingScreen.AWAITING_DRIVER
        else
            BookingScreen.TRACKING
    }

    val currentBookings: List<BookingContent> get() {
        return bookingList.filter { it.isCurrent() }
    }

    val latestActiveBooking: BookingContent? get() {
        return bookingList.firstOrNull { it.isActive() }
    }

    fun getLatestBooking(): BookingContent? {
        return bookingList.firstOrNull()
    }

    val latestCompletedBooking: BookingContent? get() {
        return bookingList.firstOrNull { it.bookingStatus == BookingStatus.Completed }
    }

    val paymentRequiredBooking: BookingContent? get() {
        return bookingList.firstOrNull { it.bookingStatus == BookingStatus.PaymentRequired }
    }

    @Subscribe
    fun handle(response: GetAppBookingById) {
        // The task entry is dropped first, so a later sendCheckBookingStatus does not cancel a
        // request that has already finished. States other than success, failure and timeout are
        // ignored.
        getAppBookingByIdTasks.remove(response.bookingId)
        when (response.state) {
            Tasks.State.SUCCESS -> {
                addBooking(response.payload.content)
                EVENT_CHECK_BOOKING_STATUS_RESPONSE(response.bookingId, response.payload.content)
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                EVENT_CHECK_BOOKING_STATUS_ERROR(response.bookingId)
            }
            else -> {
            }
        }
    }

    fun removeBooking(booking: BookingContent) {
        getBooking(booking.bookingId)?.let { bookingList.remove(it) }
        EVENT_UI_BOOKING_LIST_UPDATED()
    }

    /**
     * Does nothing until preferences are loaded. Otherwise any in-flight check for the same
     * booking is cancelled, so only the newest request is tracked.
     */
    fun sendCheckBookingStatus(bookingId: Int) {
        if (ServiceController.isPreferencesLoaded) {
            getAppBookingByIdTasks[bookingId]?.cancel()
            getAppBookingByIdTasks[bookingId] = GetAppBookingById.perform(bookingId)
        }
    }

    /**
     * Each event records the booking's status before it is applied, so listeners can see the
     * transition. Events for ids not in the cache get a null previous status and change nothing.
     * An empty list skips the re-sort and the UI event.
     */
    fun updateBookings(events: List<AppEvent>) {
        if (events.isNotEmpty()) {
            events.forEach { event ->
                val booking = getBooking(event.bookingId)
                event.previousStatus = booking?.bookingStatus
                booking?.setBookingState(event)
            }
            sortBookingList()
            EVENT_UI_BOOKING_LIST_UPDATED()
        }
    }

    @Subscribe
    fun handle(response: GetAppBookingListForUser) {
        // This is set whatever the outcome, so callers can tell that an attempt has completed.
        ServiceController.isBookingListAttempted = true
        when (response.state) {
            Tasks.State.SUCCESS -> {
                updateBookingList(response.payload.content)
                ServiceController.sendUIStateRequest()
                EVENT_BOOKING_LIST_FOR_USER_RESPONSE()
            }
            Tasks.State.FAILED, Tasks.State.TIMEOUT -> {
                // Clearing the timestamp lifts the one-minute throttle, so the next non-forced
                // request is retried at once.
                lastGetAppBookingListForUser = null
                ServiceController.sendUIStateRequest()
                EVENT_BOOKING_LIST_FOR_USER_ERROR()
            }
            else -> {
            }
        }
        // A login type on the response means the list was requested after a login,
        // so start the events cycle.
        if (response.loginType != null)
            EventController.startEventsCycle()
    }

    @Subscribe
    fun handle(event: EVENT_LOG_OUT) {
        // Only the cache is emptied; no UI update event is posted here.
        bookingList.clear()
    }

    @Subscribe
    fun handle(event: EVENT_INITIALISE) {
        // As on log-out, only the cached list is cleared.
        bookingList.clear()
    }
}
