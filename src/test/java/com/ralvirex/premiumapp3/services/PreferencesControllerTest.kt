package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.ContextWrapper
import com.ralvirex.premiumapp3.ApplicationInstance
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the app keeps on the device between starts: per-user flags, routes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreferencesControllerTest {
    @Before
    fun context() {
        val app = ApplicationInstance()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(app, RuntimeEnvironment.getApplication())
        ApplicationInstance.context = app
    }

    @Test
    fun userFlagsBelongToTheUserAndFollowAChangedEmail() {
        PreferencesController.initialiseUserPreferences("rider@example.com")
        PreferencesController.setDeliveryHintDismissed(true)
        PreferencesController.saveBookingTimedOut(42)
        assertTrue(PreferencesController.isDeliveryHintDismissed())

        // Another user on the same device starts with nothing dismissed.
        PreferencesController.initialiseUserPreferences("other@example.com")
        assertFalse(PreferencesController.isDeliveryHintDismissed())
        assertFalse(PreferencesController.isBookingTimedOut(42))

        // The first user changes email: the flags move with them.
        PreferencesController.initialiseUserPreferences("rider@example.com")
        PreferencesController.migrateUserPreferences("new-rider@example.com")
        assertTrue(PreferencesController.isDeliveryHintDismissed())
        assertTrue(PreferencesController.isBookingTimedOut(42))
        PreferencesController.initialiseUserPreferences("rider@example.com")
        assertFalse(PreferencesController.isDeliveryHintDismissed())
    }

    @Test
    fun aRouteIsStoredPerBooking() {
        assertNull(PreferencesController.loadBookingRoute(7))
        PreferencesController.saveBookingRoute(7, listOf(LatLng(51.5, -0.12), LatLng(51.6, -0.1)))
        assertEquals(LatLng(51.6, -0.1), PreferencesController.loadBookingRoute(7)?.last())
    }
}
