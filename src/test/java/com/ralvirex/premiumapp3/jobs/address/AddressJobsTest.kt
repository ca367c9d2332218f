package com.ralvirex.premiumapp3.jobs.address

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.book.lastBooking
import com.ralvirex.premiumapp3.jobs.book.pickDate
import com.ralvirex.premiumapp3.jobs.book.pickTime
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.clickText
import com.ralvirex.premiumapp3.jobs.wallet.findText
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.type
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.feeddata.SelectedAddress
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.ui.fragments.AddAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.AddViaFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.ConfirmPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.MeetingPointFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPickupDateFragment
import com.ralvirex.premiumapp3.ui.fragments.StageLocationPickerFragment
import com.ralvirex.premiumapp3.ui.fragments.UpdateAddressFragment
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 14-21 (ref/jobs.md §1b): the addresses of a booking, from the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class AddressJobsTest {
    @After
    fun noBookingLeft() = leaveNoBooking()

    @Test
    fun job14_pickupIsWhereTheUserStands() {
        AppRun().use { run ->
            run.homeAt(DEANSGATE)
            run.await("pickup from GPS") { run.field(R.id.addPickup).text.startsWith("45 Deansgate") }
            assertTrue(BookingController.pickup!!.isGPS)
        }
    }

    @Test
    fun job15_pickupFoundBySearchAndHomeAsDestination() {
        AppRun().use { run ->
            run.signedIn()
            run.serverCall("SaveFavourite", "categoryType" to "Home", "addressText" to "12 Canal Street, Manchester M1 3HE",
                "latitude" to CANAL_STREET[0], "longitude" to CANAL_STREET[1])
            run.homeAt(DEANSGATE)
            run.await("pickup from GPS") { BookingController.hasPickup() }
            run.click(run.homeView.findViewById(R.id.whereContainer))
            val list = run.homeView.findViewById<RecyclerView>(R.id.destinationRecyclerView)
            run.search(run.field(R.id.addPickup), list, "Victoria Stat", "Manchester Victoria Station")
            run.await("Home offered") { findText(list, run.activity.getString(R.string.favourite_home)) != null }
            run.clickText(list, run.activity.getString(R.string.favourite_home))
            run.shown<BookingFragment>()
            assertEquals("Manchester Victoria Station", BookingController.pickup!!.displayFirstLineNoComma)
            assertFalse(BookingController.pickup!!.isGPS)
            assertEquals("12 Canal Street", BookingController.destination!!.displayFirstLineNoComma)
        }
    }

    @Test
    fun job16_destinationByMovingThePin() {
        AppRun().use { run ->
            run.homeAt(DEANSGATE)
            run.await("pickup from GPS") { BookingController.hasPickup() }
            run.click(run.homeView.findViewById(R.id.whereContainer))
            run.click(run.homeView.findViewById(R.id.locationPinLayout))
            val picker = run.shown<StageLocationPickerFragment>().requireView()
            run.dragMap(CANAL_STREET)
            val address = picker.findViewById<TextView>(R.id.txtAddress)
            run.await("the address under the pin") { address.text.startsWith("12 Canal Street") }
            // Back while the address is edited only ends the editing.
            run.click(picker.findViewById(R.id.editBtn))
            run.activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(run.shown<StageLocationPickerFragment>().requireView().findViewById<View>(R.id.txtAddress).isShown)
            run.click(picker.findViewById(R.id.locationPickerConfirm))
            run.shown<BookingFragment>()
            assertEquals("12 Canal Street", BookingController.destination!!.displayFirstLineNoComma)
        }
    }

    @Test
    fun job17_meetingPointAtTheAirport() {
        AppRun().use { run ->
            run.homeAt(AIRPORT)
            val welcome = run.homeView.findViewById<TextView>(R.id.popularTitle)
            run.await("welcome shown") { welcome.isShown }
            assertEquals(run.activity.getString(R.string.welcome_to, "Manchester Airport"), welcome.text.toString())
            run.destinationBySearch("Piccadilly Stat", "Manchester Piccadilly Station")
            // No flight: a pickup time tomorrow instead.
            run.click(run.shown<SelectFlightPickupFragment>().requireView().findViewById(R.id.orTimePickup))
            val time = run.shown<SelectPickupDateFragment>().requireView()
            run.click(time.findViewById(R.id.dateLayout))
            run.pickDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
            run.click(time.findViewById(R.id.timeLayout))
            run.pickTime(9, 30)
            run.click(time.findViewById(R.id.timeConfirm))
            run.book()
            val meeting = run.shown<MeetingPointFragment>().requireView()
            val list = meeting.findViewById<RecyclerView>(R.id.listMeetingPoints)
            run.await("meeting points listed") { findText(list, "Terminal 2 pick-up") != null }
            run.clickText(list, "Terminal 2 pick-up")
            val instructions = meeting.findViewById<TextView>(R.id.txtMeetingInstructions)
            run.await("Terminal 2 chosen") { instructions.text.startsWith("Leave arrivals") }
            run.click(meeting.findViewById(R.id.confirm))
            run.await("meeting point chosen") { BookingController.pickup!!.isSelectedAddress }
            assertEquals(1012L, (BookingController.pickup!!.enhancedAddress as SelectedAddress).selected.meetingPointId)
        }
    }

    @Test
    fun job18_exactPickupSpotConfirmed() {
        AppRun().use { run ->
            run.withPreference("ForceConfirmPickupAddress", true)
            run.homeAt(DEANSGATE)
            run.bookingScreen()
            run.book()
            val confirm = run.shown<ConfirmPickupFragment>().requireView()
            run.dragMap(CANAL_STREET)
            run.await("the spot's address") { confirm.findViewById<TextView>(R.id.addressTextView).text.startsWith("12 Canal Street") }
            run.click(confirm.findViewById(R.id.confirm))
            run.await("pickup confirmed") { !BookingController.pickup!!.isGPS }
            assertEquals("12 Canal Street", BookingController.pickup!!.displayFirstLineNoComma)
        }
    }

    @Test
    fun job19_flightPickupAtTheAirport() {
        AppRun().use { run ->
            run.homeAt(AIRPORT)
            run.await("pickup from GPS") { BookingController.hasPickup() }
            run.destinationBySearch("Piccadilly Stat", "Manchester Piccadilly Station")
            run.flightChosen("BA1394")
            run.book()
            run.await("the booking on the server") { !run.serverCall("GetAppBookingListForUser").getAsJsonArray("Content").isEmpty }
            val booking = run.lastBooking()
            assertTrue(booking.toString(), booking["IsFlight"].asBoolean)
            assertTrue(booking.toString(), booking["PickupMessage"].asString.startsWith("Flight BA1394 landing"))
        }
    }

    @Test
    fun job20_viasAreAddedReorderedAndRemoved() {
        AppRun().use { run ->
            run.homeAt(DEANSGATE)
            val booking = run.bookingScreen()
            run.click(booking.requireView().findViewById<View>(R.id.destinationMarkerAddress).findViewById(R.id.marker))
            run.click(run.shown<UpdateAddressFragment>().requireView().findViewById<View>(R.id.addDestination).findViewById(R.id.addViaIcon))
            fun row(i: Int): View {
                var holder: RecyclerView.ViewHolder? = null
                run.await("stop $i listed") {
                    holder = run.shown<AddViaFragment>().requireView().findViewById<RecyclerView>(R.id.stageRecyclerView).findViewHolderForAdapterPosition(i)
                    holder != null
                }
                return holder!!.itemView
            }
            fun via(row: Int, query: String, pick: String) {
                run.click(row(row).findViewById(R.id.txtAddress))
                val add = run.shown<AddAddressFragment>().requireView()
                run.search(add.findViewById(R.id.editAddress), add.findViewById(R.id.addressRecyclerView), query, pick)
            }
            via(1, "Canal Str", "12 Canal Street")
            run.click(row(2).findViewById(R.id.addViaIcon))
            via(2, "Arndale", "Manchester Arndale")
            assertEquals(View.GONE, row(3).findViewById<View>(R.id.addViaIcon).visibility)
            // Dragged: the second stop first.
            run.shown<AddViaFragment>().itemTouchOnMove(2, 1)
            run.click(run.shown<AddViaFragment>().requireView().findViewById(R.id.viaConfirm))
            run.shown<BookingFragment>()
            assertEquals("Manchester Arndale", BookingController.via1!!.displayFirstLineNoComma)
            assertEquals("12 Canal Street", BookingController.via2!!.displayFirstLineNoComma)
            // Removed again.
            run.click(run.shown<BookingFragment>().requireView().findViewById<View>(R.id.pickupMarkerAddress).findViewById(R.id.marker))
            run.click(row(1).findViewById(R.id.removeViaIcon))
            run.click(run.shown<AddViaFragment>().requireView().findViewById(R.id.viaConfirm))
            run.shown<BookingFragment>()
            assertEquals("12 Canal Street", BookingController.via1!!.displayFirstLineNoComma)
            assertNull(BookingController.via2)
        }
    }

    @Test
    fun job21_destinationChangedAndPickupTextEditedFromBooking() {
        AppRun().use { run ->
            run.homeAt(DEANSGATE)
            val booking = run.bookingScreen()
            run.click(booking.requireView().findViewById<View>(R.id.destinationMarkerAddress).findViewById(R.id.marker))
            var update = run.shown<UpdateAddressFragment>().requireView()
            run.search(update.findViewById<View>(R.id.addDestination).findViewById(R.id.editAddress),
                update.findViewById(R.id.updateRecyclerView), "Arndale", "Manchester Arndale")
            run.shown<BookingFragment>()
            assertEquals("Manchester Arndale", BookingController.destination!!.displayFirstLineNoComma)
            // The pickup's text is edited on its map screen.
            run.click(run.shown<BookingFragment>().requireView().findViewById<View>(R.id.pickupMarkerAddress).findViewById(R.id.marker))
            update = run.shown<UpdateAddressFragment>().requireView()
            run.click(update.findViewById<View>(R.id.addPickup).findViewById(R.id.editIcon))
            val picker = run.shown<StageLocationPickerFragment>().requireView()
            val text = picker.findViewById<EditText>(R.id.editAddress)
            run.await("the pickup's address to edit") { text.text.startsWith("45 Deansgate") }
            run.type(text, "Flat 2, 45 Deansgate")
            run.click(picker.findViewById(R.id.locationPickerConfirm))
            run.shown<BookingFragment>()
            assertEquals("Flat 2", BookingController.pickup!!.displayFirstLineNoComma)
            assertFalse(BookingController.pickup!!.isGPS)
        }
    }
}
