/*
 * Booking-type bit flags; isIn tests one flag within a combined mask, for example 6 contains
 * AsapAny and National.
 */
package com.ralvirex.premiumapp3.feeddata

enum class BookingType(val value: Int) {
    AsapSpecific(1), AsapAny(2), National(4);

    fun isIn(bookingType: Int): Boolean {
        return bookingType and value == value
    }
}
