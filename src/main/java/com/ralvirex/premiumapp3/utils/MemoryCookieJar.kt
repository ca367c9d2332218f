/*
 * Keeps OkHttp cookies in an in-memory set guarded by the jar's lock, and drops expired ones
 * whenever a request loads cookies.
 */
package com.ralvirex.premiumapp3.utils

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

internal class MemoryCookieJar : CookieJar {
    private val cache: MutableSet<WrappedCookie> = mutableSetOf()

    @Synchronized
    fun clear() = cache.clear()

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val toRemove = mutableSetOf<WrappedCookie>()
        val toReturn = mutableSetOf<WrappedCookie>()

        cache.forEach {
            when {
                it.isExpired -> toRemove.add(it)
                it.matches(url) -> toReturn.add(it)
            }
        }

        cache.removeAll(toRemove)
        return toReturn.map { it.unwrap() }
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val new = cookies.map { WrappedCookie.wrap(it) }.toSet()
        // Removing first lets incoming cookies replace stored equal ones, since adding an element
        // equal to one already in a set keeps the old element.
        cache.removeAll(new)
        cache.addAll(new)
    }
}
