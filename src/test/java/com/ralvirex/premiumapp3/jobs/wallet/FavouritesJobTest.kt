package com.ralvirex.premiumapp3.jobs.wallet

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.AppRun
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText
import com.ralvirex.premiumapp3.ui.fragments.AddFavouriteAddressFragment
import com.ralvirex.premiumapp3.ui.fragments.AddFavouriteNameFragment
import com.ralvirex.premiumapp3.ui.fragments.EditFavouriteFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 43 (ref/jobs.md §1c): favourites from the drawer: Home, a named one, rename, move, delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FavouritesJobTest {
    private fun AppRun.list(): View {
        var screen: View? = null
        await("the favourites listed") {
            screen = shown<FavouritesListFragment>().view
            (screen?.findViewById<RecyclerView>(R.id.favouritesRecyclerView)?.childCount ?: 0) > 0
        }
        return screen!!
    }

    /** On the address search: types [query] and picks the found address starting with [pick]. */
    private fun AppRun.pickAddress(query: String, pick: String) {
        val screen = shown<AddFavouriteAddressFragment>().requireView()
        type(screen.findViewById(R.id.editAddress), query)
        val results = screen.findViewById<RecyclerView>(R.id.addressRecyclerView)
        await("\"$pick\" found") { findText(results, pick, prefix = true) != null }
        click(findText(results, pick, prefix = true)!!)
    }

    private fun AppRun.favourites(): List<String> = serverCall("GetMapMarkers", "type" to "POI_FAVOURITES")
        .getAsJsonArray("Content").map { it.asJsonObject }.map { it["Title"].asString + ": " + it["Text"].asString }

    @Test
    fun job43_favouritesAreAddedRenamedMovedAndDeleted() {
        AppRun().use { run ->
            run.signedIn().home()
            run.openDrawerRow("favourites")
            // Home is an empty slot until an address is picked for it.
            run.clickText(run.list(), run.activity.getString(R.string.favourite_home))
            run.pickAddress("Piccadilly", "Manchester Piccadilly")
            run.await("Home saved") { run.favourites().singleOrNull()?.startsWith("Home: Manchester Piccadilly") == true }
            // A favourite of the user's own: address, then its name.
            run.click(run.list().findViewById(R.id.addFavourite))
            run.pickAddress("Victoria", "Manchester Victoria")
            val name = run.shown<AddFavouriteNameFragment>().requireView()
            run.type(name.findViewById<CardViewEditText>(R.id.favouriteName).getEditText(), "Gran's")
            run.click(name.findViewById(R.id.favouriteNameConfirm))
            run.await("Gran's saved") { run.favourites().any { it.startsWith("Gran's: Manchester Victoria") } }
            // Renamed.
            run.clickText(run.list(), "Gran's")
            var edit = run.shown<EditFavouriteFragment>().requireView()
            run.type(edit.findViewById<EditText>(R.id.name), "Grandma's")
            run.click(edit.findViewById(R.id.saveFavourite))
            run.await("renamed") { run.favourites().any { it.startsWith("Grandma's: Manchester Victoria") } }
            // The address row tapped, then back before the address search opens: the list stays.
            run.clickText(run.list(), "Grandma's")
            run.click(run.shown<EditFavouriteFragment>().requireView().findViewById(R.id.addressLayout))
            run.activity.onBackPressedDispatcher.onBackPressed()
            run.settle(6000) // the app's 500 ms timer runs on the real clock: this takes over 600 ms of it
            assertEquals(true, run.activity.supportFragmentManager.fragments.none { it is AddFavouriteAddressFragment })
            // Moved to another address.
            run.clickText(run.list(), "Grandma's")
            edit = run.shown<EditFavouriteFragment>().requireView()
            run.click(edit.findViewById(R.id.addressLayout))
            run.settle(600)
            run.pickAddress("Airport", "Manchester Airport")
            run.await("moved") { run.favourites().any { it.startsWith("Grandma's: Manchester Airport") } }
            // Deleted once confirmed.
            run.clickText(run.list(), "Grandma's")
            edit = run.shown<EditFavouriteFragment>().requireView()
            run.click(edit.findViewById(R.id.delete))
            run.click(run.dialog(R.string.favourite_query_remove).findViewById(R.id.confirmButton))
            run.await("deleted") { run.favourites().size == 1 }
            run.list()
            assertEquals(1, run.favourites().size)
        }
    }
}
