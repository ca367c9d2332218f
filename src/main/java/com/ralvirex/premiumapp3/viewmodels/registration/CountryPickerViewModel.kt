package com.ralvirex.premiumapp3.viewmodels.registration

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.services.registration.interfaces.ICountryActionController
import com.ralvirex.premiumapp3.utils.post
import com.ralvirex.premiumapp3.viewmodels.ScopeBaseViewModel
import org.koin.core.component.inject

/**
 * Picks a country (or a dialling code, when the flow's controller asks for one) from the
 * countries the company serves; the typed filter matches the name, the code or the dial code.
 */
class CountryPickerViewModel : ScopeBaseViewModel() {
    private val controller: ICountryActionController by inject()

    val titleTextLiveData = MutableLiveData<Int>()
    val isDialingLiveData = MutableLiveData<Boolean>()
    val adapterLiveData = MutableLiveData<List<CountryEntry>>()

    private val entries: List<CountryEntry>
        get() = SettingsController.getApplicableCountryCodesList().mapNotNull {
            SettingsController.getCountryEntry(SettingsController.getCountryID(it))
        }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        val dialing = controller.isDialingCode
        post(titleTextLiveData, if (dialing) R.string.country_picker_dial_code_title else R.string.country_picker_title)
        post(isDialingLiveData, dialing)
        post(adapterLiveData, entries)
    }

    fun onQueryChanged(query: String) {
        val text = query.trim()
        post(adapterLiveData, entries.filter {
            text.isEmpty() || it.name.contains(text, true) || it.countryCode.equals(text, true) || it.dialCode.contains(text)
        })
    }

    fun getEntry(entry: CountryEntry) {
        controller.onCountryEntrySelected(entry.countryID, presentationController)
    }

    fun onBackPressed(isVisible: Boolean) {
        if (isVisible) {
            controller.onCountryBackClicked(presentationController)
        }
    }
}
