package com.ralvirex.premiumapp3.jobs.address

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.findText
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.type
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.StagesController
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectFlightPickupFragment
import com.ralvirex.premiumapp3.feeddata.FlightDetails
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

val AIRPORT = doubleArrayOf(53.3588, -2.2727)
val DEANSGATE = doubleArrayOf(53.4818, -2.2478)
val CANAL_STREET = doubleArrayOf(53.4767, -2.2355)

/** A signed-in user at [at] with a fresh booking form, on the home screen. */
fun AppRun.homeAt(at: DoubleArray): AppRun {
    BookingController.clear()
    StagesController.viaCount = 1
    if (PreferencesController.autoLoginToken.isEmpty()) signedIn()
    locatedAt(at[0], at[1])
    home()
    return this
}

/** The app's objects outlive a run in this JVM: the booking form and address lists of this run go with it. */
fun leaveNoBooking() {
    BookingController.clear()
    AddressController.clear()
}

val AppRun.homeView: View get() = shown<CurrentLocationFragment>().requireView()

/** The pickup and destination fields of the home screen. */
fun AppRun.field(stage: Int): EditText = homeView.findViewById<View>(stage).findViewById(R.id.editAddress)

/** Types [query] in [field] and picks the row of [list] starting with [pick]. */
fun AppRun.search(field: EditText, list: RecyclerView, query: String, pick: String) {
    // The screen slides in first.
    settle(800)
    type(field, query)
    await("\"$pick\" found") { findText(list, pick, prefix = true) != null }
    click(findText(list, pick, prefix = true)!!)
}

/** Opens the address sheet of the home screen and picks the destination found by [query]. */
fun AppRun.destinationBySearch(query: String, pick: String) {
    click(homeView.findViewById(R.id.whereContainer))
    search(field(R.id.addDestination), homeView.findViewById(R.id.destinationRecyclerView), query, pick)
}

/** The map behind the screens, as the user drags it: its centre moved to [to]. */
fun AppRun.dragMap(to: DoubleArray) {
    val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MapViewFragment>().first()
    val map = MapViewFragment::class.java.getDeclaredField("map").apply { isAccessible = true }.get(fragment) as GoogleMap
    map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(to[0], to[1])))
    settle(200)
}

/** The booking screen reached from home: pickup from GPS, destination found by [query]. */
fun AppRun.bookingScreen(query: String = "Piccadilly Stat", pick: String = "Manchester Piccadilly Station"): BookingFragment {
    await("pickup from GPS") { BookingController.hasPickup() }
    destinationBySearch(query, pick)
    return shown()
}

/** From the flight screen: the flight [number] typed and picked from the airline's flights, then confirmed. */
fun AppRun.flightChosen(number: String) {
    val flights = shown<SelectFlightPickupFragment>()
    val field = flights.requireView().findViewById<AutoCompleteTextView>(R.id.txtFlightNumber)
    type(field, number)
    fun position() = (0 until (field.adapter?.count ?: 0)).firstOrNull { (field.adapter.getItem(it) as? FlightDetails)?.flightCodeAndNumber == number }
    await("flight $number offered") { position() != null }
    field.onItemClickListener.onItemClick(null, field, position()!!, 0)
    settle(200)
    click(flights.requireView().findViewById(R.id.selectFlightConfirm))
}

/** The user presses "Book" on the booking screen. */
fun AppRun.book() {
    val confirm = shown<BookingFragment>().requireView().findViewById<View>(R.id.placeBookingLayoutConfirm)
    await("booking possible") { confirm.isEnabled && BookingController.canBook() }
    click(confirm)
}
