package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Posted delay milliseconds after construction.
 */
class EVENT_CURRENT_LOCATION_READY(delay: Int) {
    init { Bus.postEventDelayed(this, delay.toLong()) }
}
