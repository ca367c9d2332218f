/*
 * Predicate that tests whether a blob preference shares its name with any entry in the held app
 * preferences result.
 */
package com.ralvirex.premiumapp3.services

import com.ralvirex.premiumapp3.feeddata.AppPreferencesResult
import com.ralvirex.premiumapp3.services.data.BlobPreference

internal class MatchesAppPreference(

        private val appPreferencesResult: AppPreferencesResult

) : (BlobPreference) -> Boolean {

    override fun invoke(preference: BlobPreference): Boolean {
        // Names must match exactly, and an empty preference list gives false for every input.
        return appPreferencesResult.content.preferences
                .any { appPreference ->
                    preference.name == appPreference.name
                }
    }

}
