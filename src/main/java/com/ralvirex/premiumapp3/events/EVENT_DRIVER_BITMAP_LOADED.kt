package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * The driver picture of this booking is now in the image cache.
 */
class EVENT_DRIVER_BITMAP_LOADED(val bookingId: Int) {
    init { Bus.postEvent(this) }
}
