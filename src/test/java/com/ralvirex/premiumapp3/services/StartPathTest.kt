package com.ralvirex.premiumapp3.services

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.firebase.FirebaseApp
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The start of the app (jobs §3): the app preferences are downloaded, SettingsController marks them
 * loaded and starts the silent login, and ServiceController picks the screen from the flags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartPathTest {
    private lateinit var server: HttpServer
    private var preferencesAnswer = ""
    private var profileAnswer = ""
    private var preferencesBody = ""

    @Before
    fun start() {
        // The app's static context, without running ApplicationInstance.onCreate (Firebase, Koin...).
        val app = ApplicationInstance()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }
            .invoke(app, RuntimeEnvironment.getApplication())
        ApplicationInstance.context = app
        // Crash reporting needs Firebase, which onCreate would have started.
        FirebaseApp.initializeApp(app)

        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.rawPath
            val sent = exchange.requestBody.readBytes().decodeToString()
            val answer = when {
                path.endsWith("GetAppPreferences") -> { preferencesBody = sent; preferencesAnswer }
                path.endsWith("GetMyProfile") -> profileAnswer
                else -> "{}"
            }
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        AppGlobals.apiBase = "http://127.0.0.1:${server.address.port}"
        Tasks.clearToken()
        PreferencesController.autoLoginToken = ""
        PreferencesController.legacyLoginUserName = ""
        PreferencesController.legacyLoginPassword = ""
    }

    @After
    fun stop() {
        server.stop(0)
    }

    private fun preferences(vararg entries: String) =
        """{"GetAppPreferencesResult":{"Info":{"Status":"SUCCESS"},"Content":{"LastModified":"2026-12-01T10:00:00",
            "Preferences":[${entries.joinToString(",")}]}}}"""

    private fun awaitState(state: UIState) {
        val end = System.currentTimeMillis() + 10_000
        while (ServiceController.state != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(state, ServiceController.state)
    }

    @Test
    fun preferencesThenSilentLoginLeadToTheLoginScreen() {
        preferencesAnswer = preferences(
            """{"Name":"EnableGoogleLogin","ValueType":"Boolean","Value":"true"}""",
            """{"Name":"BookingConfirmationTimeout","ValueType":"Int","Value":"90"}""",
            """{"Name":"AreaCodes","ValueType":"Object","Value":"{\"GB\":\"+44\"}"}""",
            """{"Name":"AreaIds","ValueType":"Object","Value":"{\"GB\":\"1\"}"}""",
            """{"Name":"EnableAppleLogin","ValueType":"Boolean","Value":"true","Platform":"ios"}"""
        )
        profileAnswer = """{"GetMyProfileResult":{"Info":{"Status":"ERROR","Messages":[{"Code":"error401"}]}}}"""

        SettingsController.sendGetAppPreferences()
        assertFalse(ServiceController.isPreferencesLoaded)
        awaitState(UIState.REGISTRATION_OR_LOGIN)

        assertTrue(ServiceController.isPreferencesLoaded)
        assertTrue(ServiceController.isLoginAttempted)
        assertFalse(ServiceController.isUpdateRequired)
        // Values typed by their ValueType; a preference for another platform is left out.
        assertTrue(SettingsController.isGoogleSignInEnabled)
        assertFalse(SettingsController.isAppleSignInEnabled)
        assertEquals(90, SettingsController.bookingConfirmationTimeout)

        val end = System.currentTimeMillis() + 10_000
        while (!SettingsController.countryCodesReady && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("+44", SettingsController.getDialCodeFromCountryID("1"))
        assertEquals("1", SettingsController.getCountryID("GB"))
    }

    @Test
    fun anOutOfDateAppIsSentToTheUpdateScreen() {
        preferencesAnswer = preferences()
        profileAnswer = """{"GetMyProfileResult":{"Info":{"Status":"ERROR",
            "Messages":[{"Code":"error300","Url":"https://store.example/app"}]}}}"""

        SettingsController.sendGetAppPreferences()
        awaitState(UIState.UPDATE_REQUIRED)
        assertEquals("https://store.example/app", ProfileController.updateUrl)
    }

    @Test
    fun aServerThatRefusesTheAppDisablesIt() {
        preferencesAnswer = """{"GetAppPreferencesResult":{"Info":{"Status":"ERROR"}}}"""

        SettingsController.sendGetAppPreferences()
        awaitState(UIState.APP_NOT_ENABLED)
        assertFalse(ServiceController.isPreferencesLoaded)
    }

    @Test
    fun storedPreferencesAskOnlyForChangesNextTime() {
        preferencesAnswer = preferences("""{"Name":"EnableGoogleLogin","ValueType":"Boolean","Value":"true"}""")
        profileAnswer = """{"GetMyProfileResult":{"Info":{"Status":"ERROR"}}}"""
        SettingsController.sendGetAppPreferences()
        awaitState(UIState.REGISTRATION_OR_LOGIN)

        // The second answer carries nothing new: the stored preference still applies.
        preferencesAnswer = preferences()
        SettingsController.sendGetAppPreferences()
        awaitState(UIState.REGISTRATION_OR_LOGIN)
        assertTrue(preferencesBody.contains("2026-12-01T10:00:00"))
        assertTrue(SettingsController.isGoogleSignInEnabled)
    }

    @Test
    fun flagsArePickedInOrderOfPriority() {
        ServiceController.apply {
            isAppDisabled = false; isUpdateRequired = false; isTimedOut = false
            isPreferencesLoaded = false; isLoginAttempted = false; isRegistering = false
            state = UIState.STARTING
        }
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.STARTING, ServiceController.state)

        // No answer yet while loading: the bad network screen.
        ServiceController.isTimedOut = true
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.BAD_NETWORK, ServiceController.state)

        // An app that needs updating says so even before the preferences are in.
        ServiceController.isUpdateRequired = true
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.UPDATE_REQUIRED, ServiceController.state)

        // A disabled app wins over everything.
        ServiceController.isAppDisabled = true
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.APP_NOT_ENABLED, ServiceController.state)

        ServiceController.apply {
            isAppDisabled = false; isUpdateRequired = false; isTimedOut = false
            isPreferencesLoaded = true; isLoginAttempted = true
        }
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)

        // Loading again (a new start) keeps the login screen rather than going back to STARTING.
        ServiceController.isLoginAttempted = false
        ServiceController.sendUIStateRequest()
        assertEquals(UIState.REGISTRATION_OR_LOGIN, ServiceController.state)
    }
}
