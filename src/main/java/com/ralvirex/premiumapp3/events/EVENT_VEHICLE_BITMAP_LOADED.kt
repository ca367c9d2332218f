package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * The image of the vehicle specification with this id is now cached.
 */
class EVENT_VEHICLE_BITMAP_LOADED(val id: Int) {
    init { Bus.postEvent(this) }
}
