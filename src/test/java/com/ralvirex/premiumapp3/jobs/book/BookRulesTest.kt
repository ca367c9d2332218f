package com.ralvirex.premiumapp3.jobs.book

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.AppConfirmOfferResult
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.jobs.wallet.cardStored
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.utils.ErrorUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules booking rests on: which offer can be booked, the server's refusals at confirmation, promotion answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class BookRulesTest {
    @Test
    fun aVehicleTypeWithNoFreeCarIsQuotedAsFailedAndCannotBeBooked() {
        AppRun().use { run ->
            val screen = run.onBookingScreen()
            run.carsTaken(2)
            run.click(screen.findViewById<android.view.ViewGroup>(R.id.carSliderTabs).tab(1))
            run.await("the estate refused") { BookingController.vehicleSpecification == 2 && BookingController.quoteState == BookingController.QuoteState.INVALID }
            val page = run.currentPage(screen.findViewById<ViewPager>(R.id.carSlider))
            run.await("the reason shown") { page.findViewById<TextView>(R.id.quoteFailedText).let { it.isShown && it.text.isNotEmpty() } }
            assertFalse(screen.findViewById<View>(R.id.placeBookingLayoutConfirm).isEnabled)
        }
    }

    @Test
    fun aCarTakenBeforeTheConfirmationIsErr007AndTheAppOffersAnyCar() {
        AppRun().use { run ->
            run.onBookingScreen { cardStored("4111111111111111") }
            run.payWith("1111")
            run.click(run.shown<BookingFragment>().requireView().findViewById(R.id.placeBookingLayoutConfirm))
            val notice = run.dialogScreen("PayAtEndDialogFragment")
            run.finishAnimations(notice)
            run.click(notice.findViewById(R.id.credentialsConfirm))
            // While the rider reads what is held on the card, the last saloon goes to someone else.
            val question = run.dialog(R.string.pre_authorisation_message)
            run.carsTaken(1)
            run.click(question.findViewById(R.id.confirmIcon))
            run.dialog(R.string.nocarsavailable_screen_we_are_sorry)
            assertTrue(run.serverCall("GetAppBookingListForUser").getAsJsonArray("Content").isEmpty)
        }
    }

    @Test
    fun theSameJourneyBookedTwiceIsWarning003AndAYesBooksItAnyway() {
        AppRun().use { run ->
            run.onBookingScreen()
            val from = BookingController.pickupLatLng!!
            val to = BookingController.destinationLatLng!!
            run.booked(doubleArrayOf(from.latitude, from.longitude), doubleArrayOf(to.latitude, to.longitude))
            run.book()
            run.click(run.dialog(R.string.nocarsavailable_screen_duplicate).findViewById(R.id.confirmButton))
            run.awaitFragment(AwaitingDriverFragment::class.java)
            assertEquals(2, run.serverCall("GetAppBookingListForUser").getAsJsonArray("Content").size())
        }
    }

    @Test
    fun aRefusedQuoteWithACarFreeIsThePromotionsFaultAndShowsTheServersReason() = AppRun().use {
        fun quote(available: Boolean) = Gson().fromJson("""{"Content":[{"OfferId":0,"IsAvailable":$available,"FailureReason":"This promotion code is not valid"}]}""",
            SearchBestOfferResult::class.java)
        assertTrue(ErrorUtility.getFailureReason(quote(true)).isPromoError)
        assertEquals("This promotion code is not valid", ErrorUtility.getFailureReason(quote(true)).errorMessage)
        assertFalse(ErrorUtility.getFailureReason(quote(false)).isPromoError)
        val refused = Gson().fromJson("""{"Info":{"Status":"ERROR","Messages":[{"Code":"Err020","Details":"This payment method is not in your wallet"}]}}""", AppConfirmOfferResult::class.java)
        assertEquals("This payment method is not in your wallet", ErrorUtility.getFailureReason(refused).errorMessage)
        assertFalse(ErrorUtility.getFailureReason(refused).isPromoError)
    }
}
