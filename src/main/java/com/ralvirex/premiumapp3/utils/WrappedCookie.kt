package com.ralvirex.premiumapp3.utils

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * A cookie for MemoryCookieJar's set: two are equal when they have the same name, domain, path,
 * secure and host-only flags, so a newer cookie replaces the one it updates.
 */
internal class WrappedCookie private constructor(private val cookie: Cookie) {
    val isExpired: Boolean
        get() = cookie.expiresAt < System.currentTimeMillis()

    fun matches(url: HttpUrl) = cookie.matches(url)

    fun unwrap() = cookie

    override fun equals(other: Any?) = other is WrappedCookie &&
            other.cookie.name == cookie.name && other.cookie.domain == cookie.domain &&
            other.cookie.path == cookie.path && other.cookie.secure == cookie.secure &&
            other.cookie.hostOnly == cookie.hostOnly

    override fun hashCode() = listOf(cookie.name, cookie.domain, cookie.path, cookie.secure, cookie.hostOnly).hashCode()

    companion object {
        fun wrap(cookie: Cookie) = WrappedCookie(cookie)
    }
}
