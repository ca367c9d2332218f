package com.ralvirex.premiumapp3.jobs.book

import com.ralvirex.premiumapp3.jobs.address.AIRPORT
import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.cardStored
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.clickText
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.toastMessage
import com.ralvirex.premiumapp3.jobs.wallet.type
import com.ralvirex.premiumapp3.jobs.wallet.walletRow
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingConfirmationFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.DriverNoteFragment
import com.ralvirex.premiumapp3.ui.fragments.PromoChoiceFragment
import com.ralvirex.premiumapp3.ui.fragments.PromotionFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramFragment
import com.ralvirex.premiumapp3.ui.fragments.TravelProgramQuestionsFragment
import com.ralvirex.premiumapp3.ui.fragments.VehicleDetailsFragment
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 22-30 (ref/jobs.md §1b): on the booking screen, from the quote to the placed booking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class BookJobsTest {
    @Test
    fun job22_theVehicleTypesArePricedAndTheChosenOneIsBooked() {
        AppRun().use { run ->
            val screen = run.onBookingScreen()
            val pager = screen.findViewById<ViewPager>(R.id.carSlider)
            val saloon = run.priceShown(pager)
            run.click((screen.findViewById<ViewGroup>(R.id.carSliderTabs)).tab(1))
            run.await("the estate quoted") { BookingController.vehicleSpecification == 2 && BookingController.quoteState == BookingController.QuoteState.GOOD }
            val estate = run.priceShown(pager)
            assertTrue("$saloon then $estate", estate > saloon)
            run.click(screen.findViewById(R.id.placeBookingLayoutConfirm))
            run.awaitFragment(AwaitingDriverFragment::class.java)
            val booking = run.serverCall("GetAppBookingListForUser").getAsJsonArray("Content")[0].asJsonObject
            assertEquals("Estate", booking.getAsJsonObject("VehicleSpecification")["name"].asString)
            assertEquals(estate, booking.getAsJsonObject("DisplayPrice")["Price"].asDouble, 0.001)
        }
    }

    @Test
    fun job23_aBookingForTomorrowMorningEndsOnItsConfirmation() {
        AppRun().use { run ->
            run.onBookingScreen()
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.datetimeLayout))
            val screen = run.shown<SelectPickupDateFragment>().requireView()
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
            run.click(screen.findViewById(R.id.dateLayout))
            run.pickDate(day)
            run.click(screen.findViewById(R.id.timeLayout))
            run.pickTime(9, 30)
            run.click(screen.findViewById(R.id.timeConfirm))
            // Another day picked on the reopened date screen, then back: the booking keeps tomorrow.
            fun button() = run.shown<BookingFragment>().requireView().findViewById<TextView>(R.id.placeBookingTxt).text.toString()
            run.await("the time on the button") { button().contains("9:30") }
            val booked = button()
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.datetimeLayout))
            run.click(run.shown<SelectPickupDateFragment>().requireView().findViewById(R.id.dateLayout))
            run.pickDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) })
            run.activity.onBackPressedDispatcher.onBackPressed()
            assertEquals(booked, button())
            run.book()
            run.awaitFragment(BookingConfirmationFragment::class.java)
            val booking = run.lastBooking()
            assertEquals("BookedNotActive", booking["BookingStatus"].asString)
            assertEquals(String.format("%tF 09:30", day), booking["LocalPickupDate"].asString.substring(0, 16))
        }
    }

    @Test
    fun job24_theNoteForTheDriverGoesWithTheBooking() {
        AppRun().use { run ->
            run.onBookingScreen()
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.noteLayout))
            val screen = run.shown<DriverNoteFragment>().requireView()
            run.type(screen.findViewById(R.id.driverNote), "Gate code 4321, blue door")
            run.click(screen.findViewById(R.id.noteConfirm))
            run.book()
            run.awaitFragment(AwaitingDriverFragment::class.java)
            assertEquals("Gate code 4321, blue door", run.lastBooking()["DriverNote"].asString)
        }
    }

    @Test
    fun job25_aVehicleTypesDetailsShowItsRoomAndPrice() {
        AppRun().use { run ->
            val pager = run.onBookingScreen().findViewById<ViewPager>(R.id.carSlider)
            val price = run.priceShown(pager)
            run.click(run.currentPage(pager).findViewById(R.id.cardSelector))
            val screen = run.shown<VehicleDetailsFragment>().requireView()
            assertEquals("Saloon", screen.findViewById<TextView>(R.id.carTypeText).text.toString())
            assertEquals("4", screen.findViewById<TextView>(R.id.passengerValue).text.toString())
            assertEquals("2", screen.findViewById<TextView>(R.id.luggageValue).text.toString())
            run.await("the price shown") { screen.findViewById<TextView>(R.id.quoteText).text.toString().contains(String.format("%.2f", price)) }
        }
    }

    @Test
    fun job26_theBookingIsPaidWithTheCardChosenForIt() {
        AppRun().use { run ->
            run.onBookingScreen { cardStored("4111111111111111") }
            run.payWith("1111")
            run.book()
            run.awaitFragment(AwaitingDriverFragment::class.java)
            assertEquals("1111", run.lastBooking()["CardLastFour"].asString)
        }
    }

    @Test
    fun job27_anUnknownPromoCodeIsRefusedAndAKnownOneLowersThePrice() {
        AppRun().use { run ->
            val pager = run.onBookingScreen(to = "Manchester Airport").findViewById<ViewPager>(R.id.carSlider)
            val full = run.priceShown(pager)
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.bookingScreenLoyaltyContainer))
            run.click(run.shown<PromoChoiceFragment>().requireView().findViewById(R.id.promoChoiceUsePromo))
            val screen = run.shown<PromotionFragment>().requireView()
            run.type(screen.findViewById(R.id.promo), "FREERIDE99")
            run.click(screen.findViewById(R.id.promoConfirm))
            run.await("the server's reason") { runCatching { run.toastMessage }.getOrNull() == "This promotion code is not valid" }
            run.type(screen.findViewById(R.id.promo), "WELCOME5")
            run.click(screen.findViewById(R.id.promoConfirm))
            run.click(run.dialogScreen("PromoAppliedDialogFragment").findViewById(R.id.promoDialogConfirmBtn))
            run.await("the lower price") { Math.abs(run.priceShown(run.shown<BookingFragment>().requireView().findViewById(R.id.carSlider)) - (full - 5)) < 0.001 }
            run.book()
            run.awaitFragment(AwaitingDriverFragment::class.java)
            assertEquals(full - 5, run.lastBooking().getAsJsonObject("DisplayPrice")["Price"].asDouble, 0.001)
        }
    }

    @Test
    fun job28_rewardPointsEarnedEarlierPayPartOfTheBooking() {
        AppRun().use { run ->
            run.onBookingScreen { repeat(2) { booked(AIRPORT, CITY_CENTRE, status = "Completed") } }
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.bookingScreenLoyaltyContainer))
            run.click(run.shown<PromoChoiceFragment>().requireView().findViewById(R.id.promoChoiceUseReward))
            val screen = run.shown<ApplyRewardFragment>().requireView()
            run.await("the balance offered") { screen.findViewById<View>(R.id.validBalanceApply).isShown }
            run.click(screen.findViewById(R.id.validBalanceApply))
            run.click(run.dialog(R.string.reward_applied_message).findViewById(R.id.confirmButton))
            run.await("a quote with rewards") { BookingController.useReward && BookingController.quoteState == BookingController.QuoteState.GOOD }
            run.book()
            run.awaitFragment(AwaitingDriverFragment::class.java)
            val booking = run.lastBooking()
            assertTrue(booking.toString(), booking["HasLoyalty"].asBoolean && booking["LoyaltyPrice"].asDouble > 0)
        }
    }

    @Test
    fun job29_aCompanyJourneyGoesOnATravelProgramOnceItsQuestionIsAnswered() {
        AppRun().use { run ->
            run.onBookingScreen { serverCall("SaveNonPurseBookingAccount", "cabExchangeIdentifer" to "ACME100", "password" to "acme2024", "accountName" to "Acme") }
            run.payWith("Acme Engineering Ltd")
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.placeBookingLayoutConfirm))
            val programs = run.shown<TravelProgramFragment>().requireView().findViewById<RecyclerView>(R.id.travelProgramRecyclerView)
            run.await("the programs listed") { programs.childCount == 2 }
            run.clickText(programs, "Late working")
            val questions = run.shown<TravelProgramQuestionsFragment>().requireView()
            run.type(questions.findViewById<CardViewEditText>(R.id.cardExactHidden).getEditText(), "lantern")
            run.click(questions.findViewById(R.id.travelProgramConfirm))
            run.awaitFragment(AwaitingDriverFragment::class.java)
            val booking = run.lastBooking()
            assertEquals(502, booking["TravelProgramId"].asInt)
            assertEquals("Acme Engineering Ltd", booking["PaymentAccount"].asString)
        }
    }
}
