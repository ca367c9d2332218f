package com.ralvirex.premiumapp3.services

/**
 * A screen that shows one booking; PresentationController asks it which booking it shows when
 * looking through the back stack.
 */
interface BookingIdFragment {
    fun getBookingId(): Int
}
