/*
 * Holds the search status and offered-driver details shown for a booking.
 */
package com.ralvirex.premiumapp3.services

data class BookingUI(
    val isSearching: Boolean,
    val isDriverOffered: Boolean,
    val driverName: String,
    val badgeId: String,
    val rating: String,
    val vehicleDetails: String
)
