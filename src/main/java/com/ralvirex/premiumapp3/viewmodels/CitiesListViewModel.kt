package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.datatype.CityEntry
import com.ralvirex.premiumapp3.utils.post

/**
 * The cities of the national app, from the settings. Each setting entry is "City, County"; an
 * entry without a comma has no county.
 */
class CitiesListViewModel : BaseViewModel() {
    val citiesLiveData = MutableLiveData<List<CityEntry>>()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        val cities = SettingsController.settings.nationalAppCitiesList.orEmpty().map {
            CityEntry(it.substringBefore(',').trim(), it.substringAfter(',', "").trim())
        }
        post(citiesLiveData, cities)
    }
}
