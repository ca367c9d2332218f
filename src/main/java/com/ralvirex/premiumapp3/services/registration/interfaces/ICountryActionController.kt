/*
 * Handles the country selection screen by keeping the chosen country ID and resolving it to an
 * entry through SettingsController. It also derives a default ID from the device locale once the
 * country codes are ready, and returns to the previous screen on back or selection.
 */
package com.ralvirex.premiumapp3.services.registration.interfaces

import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.CountryEntry
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData
import java.util.Locale
import org.koin.core.component.KoinComponent

/**
 * A controller for user data entry on the country selection screen.
 */
interface ICountryActionController: IBaseActionController, KoinComponent {
    var userCountryID: String?
    val countryCodesReady: SingleObserverConsumableLiveData<Unit>
    val userCountryEntry: CountryEntry? get() = SettingsController.getCountryEntry(userCountryID)

    /**
     * Null until SettingsController reports the codes ready; then a locale country such as "FR" is
     * matched against the applicable codes.
     */
    val defaultCountryID: String?
        get() {
        if (SettingsController.countryCodesReady) {
            // Get the default country by matching to the default locale.
            val defaultCountryKey: String? = SettingsController.getApplicableCountryCodesList().firstOrNull {
                it == Locale.getDefault().country
            }
            val countryCodeKey = defaultCountryKey
                ?: SettingsController.getApplicableCountryCodesList().first()
            return SettingsController.getCountryID(countryCodeKey)
        }
        return null
    }

    fun onCountryBackClicked(presentationController: PresentationController) {
        presentationController.popBackStack()
    }

    fun onCountryEntrySelected(countryId: String, presentationController: PresentationController) {
        // Stored before popping, so the selection is already set when the previous screen resumes.
        userCountryID = countryId
        presentationController.popBackStack()
    }

    val isDialingCode: Boolean
}
