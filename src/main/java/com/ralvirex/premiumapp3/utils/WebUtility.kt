package com.ralvirex.premiumapp3.utils

import android.net.Uri
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Links into the taxi company's website.
 */
object WebUtility {
    private const val TRACK_PATH = "track"

    /**
     * The page where others can follow a booking, on the company website named in the
     * preferences; null when there is no website or no booking reference to share.
     */
    fun getShareLink(authorizationReference: String?): String? {
        if (authorizationReference.isNullOrBlank()) return null
        val website = SettingsController.settings.website?.takeIf { it.isNotBlank() } ?: return null
        return Uri.parse(website).buildUpon()
            .appendPath(TRACK_PATH)
            .appendPath(authorizationReference)
            .build().toString()
    }
}
