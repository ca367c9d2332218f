package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The app's preferences that changed since lastModified, and the new lastModified to send next
 * time.
 */
class AppPreferencesResult : BaseResult() {
    class Content {
        @SerializedName("Preferences")
        var preferences: List<Preference> = emptyList()

        @SerializedName("LastModified")
        var lastModified: String? = null
    }

    @SerializedName("Content")
    lateinit var content: Content

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
