package com.ralvirex.premiumapp3

import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.ui.fragments.registration.LoginPageFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (jobs §3): ApplicationInstance, MainActivity, the preferences from the replacement
 * server, the silent login, and the screen the UI state machine picks.
 */
@Config(qualifiers = AppRun.PHONE)
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun aNewUserReachesTheLoginScreen() {
        AppRun().use { run ->
            assertTrue(RuntimeEnvironment.getApplication() is ApplicationInstance)
            run.start()
            run.awaitState(UIState.REGISTRATION_OR_LOGIN)
            assertTrue(ServiceController.isPreferencesLoaded)
            assertFalse(ProfileController.isLoggedIn())
            assertSame(run.awaitFragment(LoginPageFragment::class.java), run.screen)
        }
    }

    @Test
    fun aSignedInUserReachesTheHomeScreenOverTheMap() {
        AppRun().signedIn().use { run ->
            run.start()
            run.awaitState(UIState.READY)
            assertTrue(ProfileController.isLoggedIn())
            assertSame(run.awaitFragment(CurrentLocationFragment::class.java), run.screen)
            run.awaitFragment(MapViewFragment::class.java)
        }
    }
}
