package com.ralvirex.premiumapp3.feeddata

/**
 * The kind of place an address is, where the server knows it.
 */
enum class LocationCategory {
    AIRPORT
}
