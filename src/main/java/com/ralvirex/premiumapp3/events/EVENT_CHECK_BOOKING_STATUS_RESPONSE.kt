package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus

/**
 * bookingId is the id that was asked for; booking is the fresh state the server returned.
 */
class EVENT_CHECK_BOOKING_STATUS_RESPONSE(val bookingId: Int, val booking: BookingContent) {
    init { Bus.postEvent(this) }
}
