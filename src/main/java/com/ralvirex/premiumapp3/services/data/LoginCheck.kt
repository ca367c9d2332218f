package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.UserProfile

/**
 * What every login-style response gives back: the session token, the profile, and whether the
 * server asked for an app update.
 */
interface LoginCheck {
    fun token(): String?

    fun profile(): UserProfile?

    /**
     * No update link unless the response carries one.
     */
    fun updateUrl(): String? = null

    /**
     * Any non-empty update link means this app version is out of date.
     */
    fun isVersionOutOfDate(): Boolean = !updateUrl().isNullOrEmpty()
}
