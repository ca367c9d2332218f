package com.ralvirex.premiumapp3.jobs.ride

import android.content.Intent
import android.view.View
import com.ralvirex.premiumapp3.ui.activities.MainActivity
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.cardStored
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.services.BookingListController
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.utils.Bootstrap
import java.util.function.LongSupplier

val CITY_CENTRE = doubleArrayOf(53.4808, -2.2426)
val PICCADILLY = doubleArrayOf(53.4774, -2.2309)

/** How far the test has put the server's clock on since the booking was made. */
private var ahead = 0L

/** The app started on its home screen by a user who has a booking from the city centre to Piccadilly in [status]. */
fun AppRun.withBooking(status: String?, inMinutes: Int? = null, earlier: AppRun.() -> Unit = {}): Int {
    freshStart()
    signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1])
    earlier()
    val id = booked(CITY_CENTRE, PICCADILLY, inMinutes, status)
    return opened(id)
}

/** A fresh install: no events seen yet, no booking awaited (the app's objects and Koin scopes outlive a test in this JVM). */
private fun freshStart() {
    PreferencesController.lastEventUpdate = 0
    Bootstrap.close(Bootstrap.AWAITING_DRIVER_SCOPE)
}

/** The app started on its home screen, with booking [id] made before. */
private fun AppRun.opened(id: Int): Int {
    val base = server.clock.asLong - System.currentTimeMillis()
    ahead = 0
    server.clock = LongSupplier { System.currentTimeMillis() + base + ahead }
    home()
    await("the booking listed") { BookingListController.getBooking(id) != null }
    return id
}

/** The booking as the server holds it. */
fun AppRun.serverBooking(id: Int) = serverCall("GetAppBookingById", "bookingId" to id).getAsJsonObject("Content")

fun AppRun.serverStatus(id: Int): String = serverBooking(id)["BookingStatus"].asString

/** Time passes on the server, the booking moves one state on, and a push tells the app to look (it polls its events). */
fun AppRun.movesOn(id: Int, to: String) {
    ahead += 60_000
    EventController.startEventsCycle(fromFirebase = true)
    await("booking $id $to on the server") { serverStatus(id) == to }
}

/** The first view of [id] under [root] that the user sees. */
fun shownView(root: View, id: Int): View? {
    if (root.id == id && root.isShown) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) shownView(root.getChildAt(i), id)?.let { return it }
    return null
}

/** Robolectric keeps the window GONE, so a Lottie drawable never turns visible and waits to play: shows those under [root] as the device's window does. */
fun showAnimations(root: View) {
    if (root is LottieAnimationView && root.isShown) root.drawable?.setVisible(true, false)
    if (root is ViewGroup) for (i in 0 until root.childCount) showAnimations(root.getChildAt(i))
}

/** Waits for a view of [id] the user sees on [root] and taps it. */
fun AppRun.tap(root: View, id: Int) {
    var view: View? = null
    await("a view ${root.resources.getResourceEntryName(id)} shown") { shownView(root, id).also { view = it } != null }
    click(view!!)
}

/** The home screen's active-booking button. */
fun AppRun.openActiveBooking() = tap(activity.window.decorView, R.id.latestBookingButton)

/** The harness's controller of the running activity, for what only the system does to it. */
val AppRun.activityController get() = AppRun::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(this) as ActivityController<*>

/** The user taps a notification about booking [id] while the app runs (it comes to MainActivity as a new intent). */
fun AppRun.notificationTapped(id: Int, action: String? = null) {
    activityController.newIntent(Intent(activity, MainActivity::class.java).setAction(action).putExtra("booking_id", id))
    settle(200)
}

/** Like [withBooking], for an ASAP booking paid at the end with a stored card, moved on to [status] on the server. */
fun AppRun.withCardBooking(status: String): Int {
    freshStart()
    signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1])
    val card = cardStored("4111111111111111").getAsJsonObject("Content")["CreditCardId"].asLong
    fun stop(at: DoubleArray) = mapOf("Latitude" to at[0], "Longitude" to at[1])
    val offer = serverCall("SearchBestOfferPapp5", "pickupAddress" to stop(CITY_CENTRE), "destinationAddress" to stop(PICCADILLY),
        "paymentType" to mapOf("Type" to 2, "Id" to card), "isAsap" to true).getAsJsonArray("Content")[0].asJsonObject["OfferId"].asLong
    val id = serverCall("AppConfirmOffer", "offerId" to offer).getAsJsonObject("Content")["BookingId"].asInt
    ahead = 0
    server.clock = LongSupplier { System.currentTimeMillis() + ahead }
    repeat(10) {
        if (serverStatus(id) == status) return opened(id)
        ahead += 60_000
        serverCall("GetAppEventsForUser")
    }
    error("booking $id is not $status")
}
