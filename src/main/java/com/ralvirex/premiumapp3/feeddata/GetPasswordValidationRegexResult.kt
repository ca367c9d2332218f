package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * The rule a new password must follow, as text for the user and as a pattern.
 */
class GetPasswordValidationRegexResult : BaseResult() {
    class Content {
        @SerializedName("Description")
        var description: String? = null

        @SerializedName("Pattern")
        var pattern: String? = null
    }

    @SerializedName("Content")
    lateinit var content: Content

    fun isContentInitialised(): Boolean = ::content.isInitialized
}
