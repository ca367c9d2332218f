package com.ralvirex.premiumapp3.jobs.book

import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feed.cache.CheckGetTravelProgramsCache
import com.ralvirex.premiumapp3.feed.cache.CheckSearchBestOfferCache
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.feeddata.PopularAddress
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.findText
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.walletRow
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PlaceBookingController
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.BookingFragment
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragment
import java.util.Calendar


/** The first place the server finds for [query], as the app's address search gets it. */
fun AppRun.place(query: String): AppAddress {
    val found = serverCall("AppGetAddressesByQuery", "query" to query, "Latitude" to CITY_CENTRE[0], "Longitude" to CITY_CENTRE[1])
    return AppAddress(Gson().fromJson(found.getAsJsonArray("Content")[0], PopularAddress::class.java))
}

/**
 * Signed in, started on the home screen in the city centre with the pickup taken from where the phone is, then
 * [to] confirmed as the destination as the address search confirms it: the booking screen with its first quote.
 */
fun AppRun.onBookingScreen(to: String = "Piccadilly Station", setUp: AppRun.() -> Unit = {}): View {
    // The app's objects outlive a test in this JVM: no booking, quotes or rewards of an earlier run.
    BookingController.clear()
    BookingController.resetVehicleSpecification()
    CheckSearchBestOfferCache.clear()
    CheckGetTravelProgramsCache.clear()
    LoyaltyController.clear()
    signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1])
    setUp()
    home()
    await("the pickup set from where the phone is") { BookingController.hasPickup() }
    val destination = place(to)
    AddressController.handleAddressConfirm(destination, BookingContent.StageType.DROP_OFF)
    presentation.destinationSelected()
    val screen = awaitFragment(BookingFragment::class.java).requireView()
    await("the first quote") { BookingController.quoteState == BookingController.QuoteState.GOOD }
    return screen
}

/** A tab of the vehicle types' tab strip. */
fun ViewGroup.tab(index: Int): View {
    var strip: ViewGroup = this
    while (strip.childCount == 1 && strip.getChildAt(0) is ViewGroup) strip = strip.getChildAt(0) as ViewGroup
    return strip.getChildAt(index)
}

/** The price the shown vehicle type's card shows, as a number. */
fun AppRun.priceShown(pager: ViewPager): Double {
    var text = ""
    await("a price shown") {
        // Robolectric draws no frames, so the pager's scroll stays put: its page at the chosen item's place.
        text = currentPage(pager).findViewById<TextView>(R.id.quoteText)?.takeIf { it.isShown }?.text?.toString().orEmpty()
        text.any(Char::isDigit)
    }
    return text.filter { it.isDigit() || it == '.' }.toDouble()
}

/** The page of the vehicle type chosen; Robolectric draws no frames, so the pager's scroll stays put: the page at the chosen item's place. */
fun AppRun.currentPage(pager: ViewPager): View =
    (0 until pager.childCount).map { pager.getChildAt(it) }.minBy { Math.abs(it.left - pager.currentItem * pager.width) }

/**
 * "Book" on the booking screen, once its quote is good; the notice that a card is paid at the end of the journey
 * and the question about holding the money on the card are answered yes.
 */
fun AppRun.book() {
    await("a quote to book") { BookingController.canBook() }
    click(shown<BookingFragment>().requireView().findViewById(R.id.placeBookingLayoutConfirm))
    fun notice() = activity.supportFragmentManager.fragments.lastOrNull { it.javaClass.simpleName == "PayAtEndDialogFragment" }?.view?.takeIf { it.isShown }
    fun question() = activity.supportFragmentManager.fragments.filterIsInstance<CustomMessageDialogFragment>().mapNotNull { it.view }
        .lastOrNull { findText(it, activity.getString(R.string.pre_authorisation_message)) != null }
    await("the booking on its way") { notice() != null || PlaceBookingController.state != PlaceBookingController.BookingState.NoBooking }
    notice()?.let {
        finishAnimations(it)
        click(it.findViewById(R.id.credentialsConfirm))
    }
    await("the booking placed or a question") { question() != null || PlaceBookingController.state !in listOf(PlaceBookingController.BookingState.Searching, PlaceBookingController.BookingState.NoBooking) }
    question()?.let { settle(500); click(it.findViewById(R.id.confirmIcon)) }
}

/** Runs the view animations under [root] to their end, as the frames Robolectric does not draw would. */
fun AppRun.finishAnimations(root: View) {
    fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    val now = android.view.animation.AnimationUtils.currentAnimationTimeMillis()
    all(root).mapNotNull { it.animation }.forEach {
        it.getTransformation(now, android.view.animation.Transformation())
        it.getTransformation(now + 60_000, android.view.animation.Transformation())
    }
    settle(100)
}

/** The user's newest booking as the server holds it. */
fun AppRun.lastBooking(): JsonObject = serverCall("GetAppBookingListForUser").getAsJsonArray("Content")[0].asJsonObject

/** Sets the date in the date picker the app opened, and OKs it. */
fun AppRun.pickDate(day: Calendar) {
    val picker = openDialog("DatePickerDialog") as android.app.DatePickerDialog
    picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
    click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
}

fun AppRun.pickTime(hour: Int, minute: Int) {
    val picker = openDialog("TimePickerDialog") as android.app.TimePickerDialog
    picker.updateTime(hour, minute)
    click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
}

/** The view of the app's own dialog screen named [name] once it is up. */
fun AppRun.dialogScreen(name: String): View {
    var found: View? = null
    await("$name up") {
        found = activity.supportFragmentManager.fragments.lastOrNull { it.javaClass.simpleName == name }?.view?.takeIf { it.isShown }
        found != null
    }
    settle(500)
    return found!!
}

/** The dialog of the dialog screen named [name] once it is up. */
fun AppRun.openDialog(name: String): android.app.Dialog {
    var found: android.app.Dialog? = null
    await("$name open") {
        found = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()
            .lastOrNull { it.javaClass.simpleName == name }?.dialog?.takeIf { it.isShowing }
        found != null
    }
    settle(500)
    return found!!
}

/** Every car of vehicle type [spec] taken by other riders, as the server holds its fleet. */
fun AppRun.carsTaken(spec: Int) {
    val rides = server.javaClass.getDeclaredField("rides").apply { isAccessible = true }.get(server)
    val cars = rides.javaClass.getDeclaredField("cars").apply { isAccessible = true }.get(rides) as List<*>
    val booking = Class.forName("stubserver.Rides\$Booking").getDeclaredConstructor().apply { isAccessible = true }
    for (car in cars) {
        val type = car!!.javaClass.getDeclaredField("spec").apply { isAccessible = true }
        if (type.getInt(car) == spec) car.javaClass.getDeclaredField("booking").apply { isAccessible = true }.set(car, booking.newInstance())
    }
}

/** On the booking screen, pays with the wallet's way to pay whose name ends with [end] (a card's last digits, an account's name). */
fun AppRun.payWith(end: String) {
    click(shown<BookingFragment>().requireView().findViewById(R.id.paymentLayout))
    val list = shown<SelectPaymentFragment>().requireView().findViewById<RecyclerView>(R.id.paymentRecyclerView)
    await("the wallet listed") { list.childCount > 1 }
    click(walletRow(list, end).findViewById(R.id.cardSelect))
    await("a quote for $end", 60_000) { BookingController.getPaymentMethod().paymentName.orEmpty().endsWith(end) && BookingController.quoteState == BookingController.QuoteState.GOOD }
}
