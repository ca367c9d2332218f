package com.ralvirex.premiumapp3.jobs.info

import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import com.ralvirex.premiumapp3.jobs.ride.PICCADILLY
import android.location.Location
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.clickInDrawer
import com.ralvirex.premiumapp3.jobs.wallet.dialog
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.jobs.wallet.openDrawerRow
import com.ralvirex.premiumapp3.jobs.wallet.serverCall
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment
import com.ralvirex.premiumapp3.ui.fragments.BadNetworkFragment
import com.ralvirex.premiumapp3.ui.fragments.CreditsListFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.DrawerFragment
import com.ralvirex.premiumapp3.ui.fragments.MinimumRequirementsFragment
import com.ralvirex.premiumapp3.ui.fragments.RewardsFragment
import com.ralvirex.premiumapp3.ui.fragments.VersionUpdateFragment
import com.ralvirex.premiumapp3.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket

/** Jobs 64-70 (ref/jobs.md §1c): rewards, about, minimum requirements, external links, update, start problems, location. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class InfoJobsTest {

    @Test
    fun job64_theRewardsScreenShowsTheBalanceAndTheRewardOfARide() {
        AppRun().use { run ->
            run.signedIn()
            run.booked(CITY_CENTRE, PICCADILLY, status = "Completed")
            val reward = run.serverCall("GetLoyaltyCardTransactionsFromDate").getAsJsonObject("Content")
                .getAsJsonObject("LoyaltyRewardScheme")["Balance"].asDouble
            run.homeAfresh()
            run.openDrawerRow("rewards")
            val list = run.shown<RewardsFragment>().requireView().findViewById<RecyclerView>(R.id.rewardsTransactionsRecycler)
            run.await("the ride's reward listed") { list.findViewById<View>(R.id.rewardsTransactionsAmount) != null }
            val money = "£%.2f".format(reward)
            assertEquals(money, list.findViewById<TextView>(R.id.rewardsTransactionsAmount).text.toString())
            assertEquals(money, list.findViewById<TextView>(R.id.rewardsThresholdBalanceValue).text.toString())
            run.click(list.findViewById(R.id.rewardsThresholdFindOutHow))
            run.dialog(R.string.rewards_info_message)
        }
    }

    @Test
    fun job65_theAboutPageShowsTheCompanyAndOpensItsLinks() {
        AppRun().signedIn().use { run ->
            run.homeAfresh()
            run.openDrawerHeader(R.id.aboutCompanyLayout)
            val about = run.shown<AboutFragment>().requireView()
            assertEquals("City Rides", about.findViewById<TextView>(R.id.appTitle).text.toString())
            assertFalse(about.findViewById<View>(R.id.igoContainer).isShown)
            run.click(about.findViewById(R.id.website))
            assertEquals("android.intent.action.VIEW https://cityrides.example", run.nextOpened())
            run.click(about.findViewById(R.id.email))
            assertEquals("android.intent.action.VIEW mailto:help@cityrides.example", run.nextOpened())
            run.click(about.findViewById(R.id.phone))
            assertEquals("android.intent.action.DIAL tel:01614960000", run.nextOpened())
            run.click(about.findViewById(R.id.viewPrivacyPolicy))
            assertEquals("android.intent.action.VIEW https://cityrides.example/privacy", run.nextOpened())
            run.click(about.findViewById(R.id.viewCredits))
            val credits = run.shown<CreditsListFragment>().requireView().findViewById<RecyclerView>(R.id.creditsRecyclerView)
            run.await("the credits listed") { credits.childCount > 0 }
        }
    }

    @Test
    fun job66_theMinimumRequirementsPageLoads() {
        AppRun().signedIn().use { run ->
            run.homeAfresh()
            run.openDrawerHeader(R.id.minimumRequirements)
            val web = run.shown<MinimumRequirementsFragment>().requireView().findViewById<WebView>(R.id.minRequirementsWebView)
            run.await("the page asked for") { shadowOf(web).lastLoadedUrl != null }
            assertEquals(run.activity.getString(R.string.minimum_requirments_url), shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun job67_driverOnboardingAndExternalLinksOpenTheirPages() {
        AppRun().signedIn().use { run ->
            // The link's icon is a picture the server serves.
            val link = mapOf("title" to "Lost property", "url" to "https://cityrides.example/lost-property", "imageUrl" to "${run.server.url()}/blobs/logo.png")
            run.withPreference("ExternalLinks", listOf(link)).homeAfresh()
            run.openDrawer()
            val list = run.activity.supportFragmentManager.fragments.filterIsInstance<DrawerFragment>().single().requireView().findViewById<RecyclerView>(R.id.leftDrawer)
            fun row() = (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.rowItem).text.toString() == "Lost property" }
            run.await("the link's downloaded icon, not the globe") {
                row().findViewById<View>(R.id.menuImage).visibility == View.VISIBLE && row().findViewById<View>(R.id.menuIcon).visibility == View.GONE
            }
            run.clickInDrawer(row())
            assertEquals("android.intent.action.VIEW https://cityrides.example/lost-property", run.nextOpened())
            run.openDrawerRowNamed("Drive with us")
            assertEquals("android.intent.action.VIEW https://cityrides.example/drivers", run.nextOpened())
        }
    }

    @Test
    fun job68_anOutOfDateAppAsksForTheUpdateAndOpensTheStore() {
        AppRun().withRule("minimumAppVersion", "99.0.0").use { run ->
            run.start()
            run.awaitState(UIState.UPDATE_REQUIRED)
            val screen = run.shown<VersionUpdateFragment>().requireView()
            run.click(screen.findViewById(R.id.updateBtn))
            assertEquals("android.intent.action.VIEW https://cityrides.example/app", run.nextOpened())
        }
    }

    @Test
    fun job69_anUnreachableServerShowsTheBadNetworkScreenUntilItAnswers() {
        AppRun().signedIn().use { run ->
            val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
            AppGlobals.apiBase = closed
            run.start()
            run.awaitState(UIState.BAD_NETWORK)
            val screen = run.awaitFragment(BadNetworkFragment::class.java).requireView()
            run.await("a message shown") { screen.isShown && screen.findViewById<TextView>(R.id.badNetworkLoadingText1).text.isNotEmpty() }
            AppGlobals.apiBase = run.server.url()
            run.awaitState(UIState.READY)
            run.awaitFragment(CurrentLocationFragment::class.java)
        }
    }

    @Test
    fun job70_allowingLocationGivesThePickup() {
        AppRun().signedIn().locatedAt(PICCADILLY[0], PICCADILLY[1]).use { run ->
            denyLocation()
            run.homeAfresh()
            // The start asked; the user said no, once (Android asks again).
            run.answerPermission(granted = false, askAgain = true)
            val home = run.shown<CurrentLocationFragment>().requireView()
            val bar = home.findViewById<View>(R.id.locationEnableBar)
            assertTrue(bar.isShown)
            run.click(home.findViewById(R.id.locationEnableBtn))
            run.answerPermission(granted = true)
            run.await("the pickup where the user stands") {
                BookingController.pickupLatLng?.let { metres(it.latitude, it.longitude, PICCADILLY) < 100 } == true
            }
            run.await("the bar gone") { !bar.isShown }
        }
    }

    private fun metres(lat: Double, lng: Double, to: DoubleArray) =
        FloatArray(1).also { Location.distanceBetween(lat, lng, to[0], to[1], it) }[0]
}
