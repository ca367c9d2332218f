package com.ralvirex.premiumapp3.jobs.ride

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.BookingStatus
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.findText
import com.ralvirex.premiumapp3.jobs.wallet.openDrawerRow
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.ui.dialogs.CallBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.CancelBookingDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.PayAtEndFragment
import com.ralvirex.premiumapp3.ui.fragments.RateBookingFragment
import com.ralvirex.premiumapp3.ui.fragments.TrackingFragment
import com.ralvirex.premiumapp3.utils.bookingTimeFormat
import com.ralvirex.premiumapp3.utils.toCalendar
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 31-42 (ref/jobs.md §1b): a booking once placed, from waiting for a driver to rating and paying. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class RideJobsTest {
    @Test
    fun job31_anAsapBookingWaitsForItsDriverThenTracksTheCarOnItsWay() {
        AppRun().use { run ->
            val id = run.withBooking(null)
            val screen = run.awaitFragment(AwaitingDriverFragment::class.java).requireView()
            run.movesOn(id, "DriverOffered")
            val driver = run.serverBooking(id).getAsJsonObject("VehicleDetails")["DriverForename"].asString
            run.await("the driver offered shown") { (shownView(screen, R.id.driverName) as TextView?)?.text?.contains(driver) == true }
            showAnimations(screen)
            run.movesOn(id, "Dispatched")
            run.awaitFragment(TrackingFragment::class.java)
        }
    }

    @Test
    fun job32_aBookingForLaterShowsAsConfirmedWithItsPickupTime() {
        AppRun().use { run ->
            val id = run.withBooking(null, inMinutes = 120)
            run.openActiveBooking()
            val screen = run.awaitFragment(BookingConfirmationFragment::class.java)
            // The server's date, in the app's date format, is the time the screen shows.
            val pickup = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).parse(run.serverBooking(id)["LocalPickupDate"].asString).toCalendar()!!
            val text = (screen.requireView().findViewById<android.widget.TextSwitcher>(R.id.awaiting_driver_text_switcher).currentView as TextView).text
            assertTrue(text.toString(), text.endsWith(pickup.bookingTimeFormat()))
            assertEquals(id, BookingListController.getLatestBooking()!!.bookingId)
        }
    }

    @Test
    fun job33_theTrackingScreenShowsTheDriverOnTheWay() {
        AppRun().use { run ->
            run.withBooking("Dispatched")
            val screen = run.awaitFragment(TrackingFragment::class.java).requireView()
            run.await("the driver named") { screen.findViewById<TextView>(R.id.driverName)?.text?.isNotEmpty() == true }
        }
    }

    @Test
    fun job39_theJourneyIsPaidAtTheEndWithATip() {
        AppRun().use { run ->
            val id = run.withCardBooking("PaymentRequired")
            val screen = run.shown<PayAtEndFragment>().requireView()
            run.settle(500)
            run.tap(screen, R.id.tipOne)
            run.tap(screen, R.id.payNow)
            run.await("paid") { run.serverStatus(id) == "Completed" }
            val fare = run.serverBooking(id)["Fare"].asDouble
            assertEquals(fare * 0.1, run.serverBooking(id).getAsJsonObject("Gratuity")["Value"].asDouble, 0.01)
            run.shown<RateBookingDialogFragment>()
        }
    }

    @Test
    fun job40_theBookingListShowsUpcomingAndCompletedBookings() {
        AppRun().use { run ->
            run.withBooking(null, inMinutes = 180) { booked(CITY_CENTRE, PICCADILLY, null, "Completed") }
            run.openDrawerRow("bookinglist")
            val screen = run.shown<BookingListFragment>().requireView()
            val list = screen.findViewById<RecyclerView>(R.id.bookingListRecyclerView)
            run.await("one upcoming booking") { list.childCount == 1 }
            screen.findViewById<TabLayout>(R.id.tabManager).getTabAt(1)!!.select()
            run.await("one completed booking") { list.childCount == 1 }
        }
    }

    @Test
    fun job34_aPastBookingOpensFromTheListWithItsCost() {
        AppRun().use { run ->
            run.withBooking("Completed")
            run.openDrawerRow("bookinglist")
            val screen = run.shown<BookingListFragment>().requireView()
            screen.findViewById<TabLayout>(R.id.tabManager).getTabAt(1)!!.select()
            run.tap(screen, R.id.bookingContentLayout)
            val tracking = run.shown<TrackingFragment>().requireView()
            run.await("the fare shown") { tracking.findViewById<TextView>(R.id.total_price)?.text?.contains("6.00") == true }
        }
    }

    @Test
    fun job35_thePartnerCompanyDoingANationalBookingIsCalledFromTheTrackingScreen() {
        AppRun().use { run ->
            run.withBooking("Dispatched") { withPreference("NationalApp", true) }
            val screen = run.awaitFragment(TrackingFragment::class.java).requireView()
            run.tap(screen, R.id.callDriverIcon)
            val dialog = run.shown<CallBookingDialogFragment>().requireView()
            run.settle(500)
            assertEquals("Pennine Private Hire", (shownView(dialog, R.id.callIgoTxt) as TextView).text.toString())
            run.tap(dialog, R.id.callIgoLayout)
            val dial = shadowOf(run.activity).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:01614960777", dial.dataString)
        }
    }

    @Test
    fun job36_aLiveTrackingLinkIsShared() {
        AppRun().use { run ->
            val id = run.withBooking("Dispatched")
            val screen = run.awaitFragment(TrackingFragment::class.java).requireView()
            run.tap(screen, R.id.shareBookingBtnTop)
            val share = shadowOf(run.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            val ref = BookingListController.getBooking(id)!!.authorizationReference!!
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/$ref"))
        }
    }

    @Test
    fun job37_aBookingWithTheCarOnItsWayIsCancelledForTheFeeShown() {
        AppRun().use { run ->
            val id = run.withBooking("Dispatched")
            val screen = run.awaitFragment(TrackingFragment::class.java).requireView()
            run.tap(screen, R.id.cancelActionTop)
            val dialog = run.shown<CancelBookingDialogFragment>().requireView()
            run.settle(500)
            val fee = run.activity.getString(R.string.cancel_fee_warning, "£5.00")
            assertEquals(fee, dialog.findViewById<TextView>(R.id.bottomWarningTextView).text.toString())
            run.tap(dialog, R.id.confirmButton)
            run.await("the booking cancelled") { run.serverStatus(id) == "Cancelled" }
            val cancelled = run.activity.getString(BookingStatus.Cancelled.statusAsString)
            run.await("the booking shown cancelled") { shownView(screen, R.id.txtJobStatus).let { it is TextView && it.text == cancelled } }
        }
    }

    @Test
    fun job38_aFinishedJourneyIsRatedWithStarsAndAChip() {
        AppRun().use { run ->
            val id = run.withBooking("PassengerOnBoard")
            run.awaitFragment(TrackingFragment::class.java)
            run.movesOn(id, "Completed")
            val dialog = run.shown<RateBookingDialogFragment>().requireView()
            run.settle(500)
            run.tap(dialog, R.id.confirmButton)
            val screen = run.shown<RateBookingFragment>().requireView()
            run.tap(screen, R.id.star4)
            // The app goes to the background and comes back: the chips for four stars are still there.
            run.activityController.pause().stop().restart().resume()
            run.settle(500)
            assertTrue("the chips are gone after coming back", findText(screen, "Clean car") != null)
            run.click(findText(screen, "Clean car")!!)
            run.tap(screen, R.id.confirmBtn)
            run.dialog(R.string.thank_you_feedback_message)
            assertEquals(4, run.serverBooking(id)["VendorRating"].asInt)
        }
    }

    @Test
    fun job41_aNotificationTapOpensTheBookingOrItsRating() {
        AppRun().use { run ->
            val done = run.withBooking("Completed") { booked(CITY_CENTRE, PICCADILLY, 90, null) }
            val later = BookingListController.bookingList.first { it.bookingId != done }.bookingId
            run.notificationTapped(later)
            run.shown<BookingConfirmationFragment>()
            run.notificationTapped(done, "event_rate_booking")
            run.shown<RateBookingDialogFragment>()
        }
    }

    @Test
    fun job42_theBasketOpensTheDeliveryPage() {
        AppRun().use { run ->
            run.withBooking("Completed") { withPreference("BookingPointDeliveryUrl", "https://deliveries.example/basket") }
            run.tap(run.activity.window.decorView, R.id.deliveryLinkIcon)
            assertEquals("https://deliveries.example/basket", shadowOf(run.activity).nextStartedActivity.dataString)
        }
    }
}
