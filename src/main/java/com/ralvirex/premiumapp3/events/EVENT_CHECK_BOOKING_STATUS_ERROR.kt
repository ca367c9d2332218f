package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * The status of this booking could not be fetched.
 */
class EVENT_CHECK_BOOKING_STATUS_ERROR(val bookingId: Int) {
    init { Bus.postEvent(this) }
}
