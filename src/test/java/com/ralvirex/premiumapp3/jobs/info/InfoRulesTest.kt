package com.ralvirex.premiumapp3.jobs.info

import com.ralvirex.premiumapp3.jobs.ride.CITY_CENTRE
import com.ralvirex.premiumapp3.jobs.ride.PICCADILLY
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.jobs.wallet.click
import com.ralvirex.premiumapp3.jobs.wallet.openDrawerRow
import com.ralvirex.premiumapp3.jobs.wallet.drag
import com.ralvirex.premiumapp3.jobs.wallet.openDrawer
import com.ralvirex.premiumapp3.jobs.wallet.rows
import com.ralvirex.premiumapp3.jobs.wallet.shown
import com.ralvirex.premiumapp3.jobs.wallet.withPreference
import com.ralvirex.premiumapp3.services.ServiceController.UIState
import com.ralvirex.premiumapp3.ui.adapters.LoyaltyCardTransactionsRecyclerAdapter
import com.ralvirex.premiumapp3.ui.fragments.AboutFragment
import com.ralvirex.premiumapp3.ui.fragments.AppNotEnabledFragment
import com.ralvirex.premiumapp3.ui.fragments.CitiesListFragment
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment
import com.ralvirex.premiumapp3.ui.fragments.RewardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules jobs 64-70 rest on: which start screen, which drawer rows, national cities, reward pages, a refused permission. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppRun.PHONE)
class InfoRulesTest {
    @Test
    fun aServerThatDoesNotServeTheAppShowsNotEnabledAndCloseEndsTheApp() {
        AppRun().signedIn().withRule("appEnabled", false).use { run ->
            run.start()
            run.awaitState(UIState.APP_NOT_ENABLED)
            val screen = run.shown<AppNotEnabledFragment>().requireView()
            run.click(screen.findViewById(R.id.appNotEnabledClose))
            assertTrue(run.activity.isFinishing)
        }
    }

    @Test
    fun rewardsAndOnboardingRowsOnlyWhenTheSettingsHaveThem() {
        AppRun().signedIn().withPreference("LoyaltyEnabled", false).withPreference("DriverOnboardingEnabled", false).use { run ->
            run.homeAfresh()
            run.openDrawer()
            val decor = run.activity.window.decorView
            assertNotNull(decor.findViewWithTag<View>("wallet"))
            assertNull(decor.findViewWithTag<View>("rewards"))
            assertNull(decor.findViewWithTag<View>("onboarding"))
        }
    }

    @Test
    fun theNationalAppListsItsCities() {
        AppRun().signedIn().withPreference("NationalApp", true)
            .withPreference("NationalAppCitiesList", listOf("Salford, Greater Manchester", "Leeds")).use { run ->
            run.homeAfresh()
            run.openDrawerHeader(R.id.aboutCompanyLayout)
            run.click(run.shown<AboutFragment>().requireView().findViewById(R.id.viewIgo))
            val list = run.shown<CitiesListFragment>().requireView().findViewById<RecyclerView>(R.id.citiesRecyclerView)
            run.await("the cities listed") { list.childCount == 2 }
            assertEquals(listOf("Salford", "Leeds"), rows(list, R.id.city))
            assertEquals(listOf("Greater Manchester", ""), rows(list, R.id.county))
        }
    }

    @Test
    fun theNextFiftyRewardsComeWhenTheListIsScrolledToItsEnd() {
        AppRun().signedIn().use { run ->
            repeat(51) { run.booked(CITY_CENTRE, PICCADILLY, status = "Completed") }
            run.homeAfresh()
            run.openDrawerRow("rewards")
            val list = run.shown<RewardsFragment>().requireView().findViewById<RecyclerView>(R.id.rewardsTransactionsRecycler)
            val rows = list.adapter as LoyaltyCardTransactionsRecyclerAdapter
            run.await("the first page") { rows.itemCount == 1 + 50 }
            // The user's finger pushes the list up until its end comes in, then once more.
            run.await("the second page") {
                run.drag(list, 0.5f, 0.8f, 0f, -0.6f)
                rows.itemCount == 1 + 51 && !rows.isLoadingFooterAdded()
            }
            run.drag(list, 0.5f, 0.8f, 0f, -0.6f)
            val last = list.getChildAt(list.childCount - 1).findViewById<TextView>(R.id.rewardsTransactionsAmount)
            assertTrue(last.text.startsWith("£"))
        }
    }

    @Test
    fun locationRefusedForGoodOpensTheAppsSettings() {
        AppRun().signedIn().locatedAt(CITY_CENTRE[0], CITY_CENTRE[1]).use { run ->
            denyLocation()
            run.homeAfresh()
            run.answerPermission(granted = false, askAgain = false)
            run.click(run.shown<CurrentLocationFragment>().requireView().findViewById(R.id.locationEnableBtn))
            val intent = shadowOf(run.activity).nextStartedActivity
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
            assertEquals("package:" + run.activity.packageName, intent.dataString)
        }
    }
}
