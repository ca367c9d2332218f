package com.ralvirex.premiumapp3.jobs.background

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.loggedEvents
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParser
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import com.ralvirex.premiumapp3.jobs.ride.PICCADILLY
import com.ralvirex.premiumapp3.jobs.signin.PASSWORD
import com.ralvirex.premiumapp3.jobs.signin.account
import com.ralvirex.premiumapp3.jobs.signin.awaitHome
import com.ralvirex.premiumapp3.jobs.signin.loginPage
import com.ralvirex.premiumapp3.jobs.signin.preference
import com.ralvirex.premiumapp3.jobs.signin.screenOf
import com.ralvirex.premiumapp3.jobs.signin.tap
import com.ralvirex.premiumapp3.jobs.signin.typeInto
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.findText
import com.ralvirex.premiumapp3.jobs.wallet.home
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.services.AppUpdateController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.NetworkChangeController
import com.ralvirex.premiumapp3.services.PreferencesController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.dialogs.RateBookingDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.EmailFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.PasswordLoginFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.ServerSocket
import java.net.URI
import java.net.URL

/** Jobs 71-80 (ref/jobs.md §1d): what the app does on its own, from its start, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class BackgroundJobsTest {
    @Test
    fun job71_theConfigurationAndItsFilesComeFromTheServer() {
        AppRun().use { run ->
            run.withPreference("AppTagLine", "Rides all night")
            run.serverRules.getAsJsonObject("blobs").add("map-day.json", JsonParser.parseString("""[{"stylers":[{"saturation":-80}]}]"""))
            run.signedIn().home()
            assertEquals("Rides all night", run.activity.findViewById<TextView>(R.id.slogan).text.toString())
            // The files behind the Blob preferences, fetched from their URL and kept on the device.
            assertEquals("""[{"stylers":[{"saturation":-80}]}]""", File(run.activity.filesDir, "blobs/MapStyle").readText())
            assertArrayEquals(URL(run.server.url() + "/blobs/logo.png").readBytes(), File(run.activity.filesDir, "blobs/StartupLogo").readBytes())
        }
    }

    @Test
    fun job72_aStoredSessionSignsInSilentlyWithTheServersProfile() {
        AppRun().use { run ->
            run.signedIn("silent@example.com").start()
            run.awaitState(UIState.READY)
            assertEquals("silent@example.com", ProfileController.userName)
            assertEquals("Robin", ProfileController.profile.firstName)
        }
    }

    @Test
    fun job73_aBookingThatEndsWhileTheAppRunsAsksForARating() {
        AppRun().use { run ->
            run.signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1])
            val id = run.booked(CITY_CENTRE, PICCADILLY, null, "PassengerOnBoard")
            run.home()
            run.await("the rating asked for", 45_000) {
                run.activity.supportFragmentManager.findFragmentByTag(RateBookingDialogFragment.FRAGMENT_TAG) != null
            }
            assertEquals("Completed", run.serverCall("GetAppBookingById", "bookingId" to id).getAsJsonObject("Content")["BookingStatus"].asString)
        }
    }

    @Test
    fun job74_aPushAboutABookingPostsANotificationThatOpensIt() {
        AppRun().use { run ->
            run.signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1]).home()
            val device = FirebaseMessaging.getInstance().token.result
            run.await("the device registered") { run.server.registered(device) }
            val id = run.booked(CITY_CENTRE, PICCADILLY, null, "DriverOffered")
            val push = run.server.pushed.getValue(device).last { it["booking_id"] == id.toString() }
            FirebaseMessaging.getInstance().deliver(run.activity, push)
            val notifications = shadowOf(run.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            val tap = shadowOf(notifications.single().contentIntent).savedIntent
            assertEquals(id, tap.getSerializableExtra("booking_id"))
            assertEquals("DriverOffered", tap.getStringExtra("event_type"))
            // Signing out takes the device off the server's list.
            run.openDrawer()
            run.click(run.activity.findViewById(R.id.btnSignOut))
            run.await("the device unregistered") { !run.server.registered(device) }
        }
    }

    @Test
    fun job75_anUpdateAlreadyRunningIsResumedWhenTheAppComesBack() {
        AppRun().use { run ->
            AppUpdateManager.availability = UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
            try {
                run.signedIn().home()
                val started = generateSequence { shadowOf(run.activity).nextStartedActivityForResult }.toList()
                val update = started.single { it.intent.action == "com.google.android.play.core.appupdate.UPDATE" }
                assertEquals(542, update.requestCode)
            } finally {
                // No update on the next start: the store says so, and the app forgets this one.
                AppUpdateManager.availability = UpdateAvailability.UPDATE_NOT_AVAILABLE
                AppUpdateController::class.java.getDeclaredField("appUpdateInfo").apply { isAccessible = true }.set(null, null)
            }
        }
    }

    @Test
    fun job76_aLostConnectionShowsTheNoInternetBarUntilItIsBack() {
        AppRun().use { run ->
            // The system's connectivity service, as NetworkChangeController registered with it.
            val cm = NetworkChangeController::class.java.getDeclaredField("connectivityManager").apply { isAccessible = true }.get(null) as ConnectivityManager
            fun network(internet: Boolean) = shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                if (internet) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            })
            network(true)
            run.signedIn().home()
            val noInternet = run.activity.getString(R.string.no_internet_connection)
            // The network goes and the ping finds nothing listening: the bar comes up.
            NetworkChangeController.pingPort = ServerSocket(0).use { it.localPort }
            network(false)
            NetworkChangeController.onLost(cm.activeNetwork!!)
            run.await("no internet shown", 30_000) { findText(run.activity.window.decorView, noInternet) != null }
            NetworkChangeController.pingPort = URI(run.server.url()).port
            network(true)
            NetworkChangeController.onAvailable(cm.activeNetwork!!)
            run.await("the bar gone", 30_000) { findText(run.activity.window.decorView, noInternet) == null }
        }
    }

    @Test
    @Config(shadows = [GeocoderInBritain::class])
    fun job77_theDevicePositionIsFollowedAndItsCountryFound() {
        AppRun().use { run ->
            run.serverPrefs.remove("DefaultLocation")
            run.signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1]).home()
            run.await("the country known") { LocationController.countryCode == "GB" }
            run.locatedAt(PICCADILLY[0], PICCADILLY[1])
            run.await("the new position") { LocationController.currentLatLng?.latitude == PICCADILLY[0] }
            assertEquals(PICCADILLY[1], PreferencesController.getLastKnownLocation().longitude, 1e-9)
        }
    }

    @Test
    fun job78_theCarsOnTheMapFollowTheServer() {
        AppRun().use { run ->
            run.signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1]).home()
            val map = run.map()
            fun carsShown() = run.serverCars().filterValues { at -> map.markers.any { it.position.latitude == at[0] && it.position.longitude == at[1] } }.keys
            run.await("cars on the map") { carsShown().isNotEmpty() }
            val leaving = carsShown().first()
            run.carDrivesTo(leaving, 51.5, -0.12)
            run.await("the car gone from the map", 45_000) { leaving !in carsShown() }
        }
    }

    @Test
    fun job79_theScreensShownAreReportedToAnalytics() {
        AppRun().use { run ->
            loggedEvents.clear()
            run.account("rider@example.com").preference("EnablePhoneLogin", false)
            run.tap(run.loginPage(), R.id.continueWithEmail)
            run.typeInto(run.screenOf<EmailFragment>(), R.id.emailEditText, "rider@example.com")
            run.tap(run.screenOf<EmailFragment>(), R.id.emailConfirm)
            run.typeInto(run.screenOf<PasswordLoginFragment>(), R.id.passwordEditText, PASSWORD)
            run.tap(run.screenOf<PasswordLoginFragment>(), R.id.passwordConfirm)
            run.awaitHome()
            val screens = loggedEvents.filter { it.first == FirebaseAnalytics.Event.SCREEN_VIEW }.map { it.second.getString(FirebaseAnalytics.Param.SCREEN_NAME) }
            assertEquals("Booking_Home", screens.last())
        }
    }

    @Test
    fun job80_theCrashReportLogsTheAppsStepsAndItsErrors() {
        AppRun().use { run ->
            // A user without a profile picture: the picture's download fails and is recorded.
            run.signedIn().home()
            run.await("the failure recorded") { crashLog().any { it.throwable?.message == "HTTP 404" } }
            assertTrue(crashLog().any { it.msg == "UIState: READY" })
        }
    }

    private fun crashLog() = ShadowLog.getLogsForTag("Crashlytics")
}
