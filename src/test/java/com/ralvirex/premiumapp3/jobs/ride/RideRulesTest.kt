package com.ralvirex.premiumapp3.jobs.ride

import com.google.gson.GsonBuilder
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.BookingScreen
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.utils.JsonLocalDateSerializer
import com.ralvirex.premiumapp3.utils.LocalDate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

/** What jobs 31-41 rest on: which screen a booking's state opens, how polled events are trimmed, how cancellation fees are told. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class RideRulesTest {
    private val gson = GsonBuilder().registerTypeAdapter(LocalDate::class.java, JsonLocalDateSerializer()).create()

    /** A booking as the server sends it: [status], ASAP or not, picked up and last changed [pickupMinutes] / [updatedMinutes] from now. */
    private fun booking(status: String, asap: Boolean = true, pickupMinutes: Int = 0, updatedMinutes: Int = 0): BookingContent {
        fun at(minutes: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).format(System.currentTimeMillis() + minutes * 60_000L)
        return gson.fromJson("""{"BookingId": ${nextId++}, "BookingStatus": "$status", "IsAsap": $asap,
            "UtcPickupDate": "${at(pickupMinutes)}", "UtcLastUpdateDate": "${at(updatedMinutes)}"}""", BookingContent::class.java)
    }

    private fun event(id: Int, type: AppEventType?, details: String? = null) = AppEvent().apply { bookingId = id; eventType = type; this.details = details }

    @Test
    fun theScreenFollowsTheBookingsState() {
        AppRun().use { run ->
            run.signedIn().home()
            fun screen(b: BookingContent) = BookingListController.getBookingScreen(b)
            assertEquals(BookingScreen.PAY_AT_END, screen(booking("PaymentRequired", asap = false, pickupMinutes = 60)))
            assertEquals(BookingScreen.CONFIRMATION, screen(booking("Unknown", pickupMinutes = 60)))
            assertEquals(BookingScreen.TRACKING, screen(booking("Unknown", pickupMinutes = -60)))
            assertEquals(BookingScreen.CONFIRMATION, screen(booking("BookedNotActive", asap = false, pickupMinutes = 60)))
            assertEquals(BookingScreen.AWAITING_DRIVER, screen(booking("Confirmed", updatedMinutes = -10)))
            assertEquals(BookingScreen.AWAITING_DRIVER, screen(booking("DriverOffered")))
            assertEquals(BookingScreen.TRACKING, screen(booking("Dispatched")))
            assertEquals(BookingScreen.TRACKING, screen(booking("Completed", pickupMinutes = -60)))
        }
    }

    @Test
    fun anAsapBookingPastItsConfirmationTimeShowsAsConfirmedForGood() {
        AppRun().use { run ->
            run.signedIn().withPreference("ShowBookingConfirmationOnAsapBookings", true).home()
            val late = booking("Confirmed", updatedMinutes = -2)
            assertEquals(BookingScreen.CONFIRMATION, BookingListController.getBookingScreen(late))
            assertEquals(BookingScreen.AWAITING_DRIVER, BookingListController.getBookingScreen(booking("Confirmed")))
            assertEquals(BookingScreen.AWAITING_DRIVER, BookingListController.getBookingScreen(booking("DriverOffered", updatedMinutes = -2)))
            // Once timed out it stays so, even after a fresh update.
            late.utcLastUpdateDate = LocalDate(System.currentTimeMillis())
            assertEquals(true, PreferencesController.isBookingTimedOut(late.bookingId))
            assertEquals(BookingScreen.CONFIRMATION, BookingListController.getBookingScreen(late))
        }
    }

    @Test
    fun polledEventsAreTrimmedToTheLatestNewsOfEachBooking() {
        AppRun().use { run ->
            run.signedIn().home()
            val known = booking("Dispatched")
            BookingListController.addBooking(known)
            val other = nextId++
            EventController.appEventQueue.clear()
            EventController.appEventQueue.addAll(listOf(
                event(known.bookingId, AppEventType.Dispatched), event(known.bookingId, AppEventType.VehicleArrived),
                event(known.bookingId, AppEventType.LocationUpdate), event(other, AppEventType.DriverOffered), event(other, null)
            ))
            EventController.trimEvents()
            assertEquals(listOf(known.bookingId to AppEventType.VehicleArrived, other to AppEventType.DriverOffered),
                EventController.appEventQueue.map { it.bookingId to it.eventType })
            assertEquals("VehicleArrived", known.bookingStatus.name)
            // News the app already has is dropped.
            EventController.appEventQueue.clear()
            EventController.appEventQueue.add(event(known.bookingId, AppEventType.VehicleArrived))
            EventController.trimEvents()
            assertEquals(0, EventController.appEventQueue.size)
            EventController.appEventQueue.clear()
        }
    }

    private val toasts = ArrayList<String>()

    companion object {
        /** Booking ids never used twice in a JVM: the app keeps which ones timed out. */
        private var nextId = 9000
    }

    @Subscribe
    fun onToast(toast: EVENT_UI_SHOW_TOAST) {
        toasts.add(toast.title + ": " + toast.message)
    }

    @Test
    fun aCancellationTellsItsFeeOrWhyItHappened() {
        AppRun().use { run ->
            run.signedIn().home()
            EventBus.getDefault().register(this)
            try {
                fun cancelled(details: String) {
                    EventController.appEventQueue.add(event(nextId++, AppEventType.Cancelled, details))
                    EventController.handleEvents()
                    run.settle(100)
                }
                cancelled("""{"CancellationCharge": 5.0, "Currency": "GBP", "CancellationReason": "CancelledByAgent", "IsNoDriverAvailable": false}""")
                cancelled("""{"CancellationCharge": 0, "Currency": "GBP", "CancellationReason": "CancelledByDriver", "IsNoDriverAvailable": false}""")
                cancelled("""{"CancellationCharge": 0, "Currency": "GBP", "CancellationReason": "NoDriverAvailable", "IsNoDriverAvailable": true}""")
                EventController.appEventQueue.add(event(nextId++, AppEventType.NoFare, """{"CancellationCharge": 8.0, "Currency": "GBP"}"""))
                EventController.handleEvents()
                run.settle(100)
                fun s(id: Int) = run.activity.getString(id)
                assertEquals(listOf(
                    s(R.string.notification_booking_cancelled_title) + ": " + run.activity.getString(R.string.cancel_fee_warning, "£5.00"),
                    s(R.string.notification_booking_cancelled_remote_title) + ": " + s(R.string.event_booking_cancelled_msg),
                    s(R.string.notification_booking_cancelled_no_drivers_title) + ": " + s(R.string.notification_booking_cancelled_no_drivers_body),
                    s(R.string.notification_booking_no_fare_title) + ": " + run.activity.getString(R.string.cancel_fee_warning, "£8.00"),
                ), toasts)
            } finally {
                EventBus.getDefault().unregister(this)
            }
        }
    }
}
