package com.ralvirex.premiumapp3.feeddata

/**
 * The server links the update when this app version is too old.
 */
class ForceUpdateResult : BaseResult() {
    val url: String?
        get() = info?.url

    fun isVersionOutOfDate(): Boolean = !url.isNullOrEmpty()
}
