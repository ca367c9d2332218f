package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.events.EVENT_COUNTRY_CODES_READY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Builds the country lookup maps from settings.areaCodes, then flags them ready and fires the
 * event on the main thread.
 */
internal suspend fun SettingsController.buildCountryCodes() {
    for ((key, dialCode) in settings.areaCodes) {
        // Find the ID of the current country.
        val countryId : String? = settings.areaIds[key]
        // Area codes with no matching area ID, or with no country code, are skipped entirely.
        if (countryId != null) {
            // Look up its associated country code
            val countryCodePass : String? = getCountryCode(key)
            if (countryCodePass != null) {
                // Name of the country in the default locale
                val displayCountryCode = Locale(
                    "", countryCodePass).getDisplayCountry(Locale.getDefault())

                // Add the country code to the list of applicable countries.
                applicableCountryCodesList.add(countryCodePass)

                // These maps allow lookups in either direction.
                countryCodeToDisplayCountry[countryCodePass] = displayCountryCode
                // A country code met twice keeps the last entry in each map, but is appended to
                // the list twice.
                countryCodeToDialCode[countryCodePass] = dialCode
                countryCodeToCountryID[countryCodePass] = countryId
                countryIDToCountryCode[countryId] = countryCodePass
                countryIdToDialCode[countryId] = dialCode
            }
        }
    }

    // Mark the codes as ready and notify on the main thread.
    withContext(Dispatchers.Main) {
        // The flag is set before the event so listeners see the maps as ready.
        countryCodesReady = true
        EVENT_COUNTRY_CODES_READY()
    }
}
