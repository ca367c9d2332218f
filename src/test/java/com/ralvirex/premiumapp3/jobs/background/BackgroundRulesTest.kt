package com.ralvirex.premiumapp3.jobs.background

import com.google.gson.Gson
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.feeddata.AppEventType
import com.ralvirex.premiumapp3.feeddata.Preference
import com.ralvirex.premiumapp3.jobs.ride.serverStatus
import com.ralvirex.premiumapp3.jobs.ride.withBooking
import com.ralvirex.premiumapp3.services.EventController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.AwaitingDriverFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules jobs 71-73 rest on: preference values by their type, an ended session, events one per booking, the poll interval. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class BackgroundRulesTest {
    /** Picasso takes one singleton per process; the next test's application sets its own (AppRun does this itself). */
    @After
    fun releasePicasso() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    private fun preference(name: String, type: String, value: Any?) =
        Gson().fromJson(Gson().toJson(mapOf("Name" to name, "ValueType" to type, "Value" to value)), Preference::class.java)

    @Test
    fun preferenceValuesAreReadByTheirType() {
        val settings = SettingsController.buildSettings(listOf(
            preference("AppTitle", "String", "City Rides"),
            preference("ConfirmColour", "Colour", "#1E88E5"),
            preference("HighlightColour", "Colour", "#801E88E5"),
            preference("CustomCreditCardTypes", "List", """["VISA","AMEX"]"""),
            preference("ShowBookingQuotes", "List", listOf("1", "2")),
            preference("MapStyle", "Blob", "http://files.example/blobs/day.json"),
            preference("BookingConfirmationTimeout", "Float", 90.0)
        ))
        assertEquals("City Rides", settings.appTitle)
        assertEquals(0xFF1E88E5.toInt(), settings.primaryColour)
        assertEquals(0x801E88E5.toInt(), settings.secondaryColour)
        assertEquals(listOf("VISA", "AMEX"), settings.customCreditCardTypes)
        assertEquals(listOf("1", "2"), settings.showBookingQuotes)
        assertEquals("MapStyle", settings.mapStyle!!.name)
        assertEquals("http://files.example/blobs/day.json", settings.mapStyle!!.value)
        assertEquals(90, settings.bookingConfirmationTimeout)
    }

    private fun event(booking: Int, type: AppEventType?) = AppEvent().apply { bookingId = booking; eventType = type }

    @Test
    fun eventsAreTrimmedToTheMostAdvancedOnePerBooking() {
        EventController.appEventQueue.clear()
        EventController.appEventQueue.addAll(listOf(
            event(1, AppEventType.DriverOffered), event(1, AppEventType.Dispatched), event(1, AppEventType.LocationUpdate),
            event(2, null),
            event(3, AppEventType.Completed), event(3, AppEventType.Cancelled)
        ))
        EventController.trimEvents()
        // Of equal priority, the later type wins; an event of no known type is dropped.
        assertEquals(listOf(3 to AppEventType.Cancelled, 1 to AppEventType.Dispatched),
            EventController.appEventQueue.map { it.bookingId to it.eventType })
        EventController.appEventQueue.clear()
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLeadsToTheLogin() {
        AppRun().use { run ->
            PreferencesController.autoLoginToken = "ended-session"
            run.start()
            run.awaitFragment(LoginPageFragment::class.java)
            assertFalse(ProfileController.isLoggedIn())
        }
    }

    @Test
    fun aBookingAwaitingItsDriverIsPolledEveryFiveSeconds() {
        AppRun().use { run ->
            val id = run.withBooking(null)
            run.awaitFragment(AwaitingDriverFragment::class.java)
            // No push: two steps (the server moves a booking at most every 5 s) in less than the normal 30 s.
            run.await("dispatched", 20_000) { run.serverStatus(id) == "Dispatched" }
        }
    }
}
