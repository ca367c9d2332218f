/*
 * Builds a place-autocomplete GET request from a search term, an optional location bias and an
 * optional country filter. It runs the request on the IO dispatcher, then switches to the main
 * thread and posts the parsed AutocompleteLookup through Bus unless it was cancelled. The returned
 * Tasks.Deferred pairs the request with its coroutine.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.ralvirex.premiumapp3.utils.isNullIsland
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AutocompleteLookup : BaseClass() {

    @SerializedName("predictions") var mPredictions: List<AutocompleteAddress>? = null
    @SerializedName("status") var mStatus: String? = null

    /**
     * A present predictions list and status "OK" are both required; an empty list still counts as
     * success.
     */
    override val isSuccess: Boolean
        get() = mPredictions != null && mStatus == OK_STATUS

    companion object {

        private val GOOGLE_INPUT_PARAM = "input"
        private val GOOGLE_LOCATION_PARAM = "location"
        private val GOOGLE_RADIUS_PARAM = "radius"
        private val GOOGLE_COMPONENTS_PARAM = "components"
        private val GOOGLE_COMPONENTS_COUNTRY_ARG = "country:%s"
        private val GOOGLE_LANG_PARAM = "language"
        private val OK_STATUS = "OK"
        private val GOOGLE_SEARCH_RADIUS = 1000

        fun perform(searchTerm: String?, location: LatLng?, countryCode: String?): Tasks.Deferred {

            // Language comes from the device locale, e.g. "en"; a null searchTerm is put in the
            // map unchanged.
            val map = mutableMapOf<String, Any?>(
                    GOOGLE_LANG_PARAM to Locale.getDefault().language,
                    GOOGLE_INPUT_PARAM to searchTerm
            )

            if (!location.isNullIsland()) {
                // Locale.UK forces a dot decimal separator, so 51.5 and -0.12 give
                // "51.500000,-0.120000"; a comma-decimal default locale would blur the numbers
                // with the separating comma.
                val center = java.lang.String.format(Locale.UK, "%f,%f",
                        location!!.latitude, location.longitude)
                map[GOOGLE_LOCATION_PARAM] = center
                // Radius is added only together with a location, so the two are always sent as a
                // pair.
                map[GOOGLE_RADIUS_PARAM] = GOOGLE_SEARCH_RADIUS
            }

            if (countryCode != null) {
                // A code such as "fr" becomes "country:fr"; with a null code no country filter is
                // sent.
                val c = String.format(GOOGLE_COMPONENTS_COUNTRY_ARG, countryCode)
                map[GOOGLE_COMPONENTS_PARAM] = c
            }

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.autocomplete)
                    .setMethod(Tasks.Method.GET)
                    .setQuery(map)
                    .build(AutocompleteLookup::class)

            val deferred = CoroutineScope(Dispatchers.IO).async {//Global function that launches a coroutine
                val bc = download.doInBackground()//run async
                withContext(Dispatchers.Main) {//We need to bring BaseClass back on main thread and Post Event from it
                    // A cancelled result is dropped, so Bus subscribers never receive it.
                    if (!bc.isCancelled) {
                        Bus.postEvent(bc)
                    }
                }
            }
            return Tasks.Deferred(download, deferred)
        }
    }
}
