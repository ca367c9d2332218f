package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Carries no data; constructing it posts it on the bus.
 */
class EVENT_INITIALISE {
    init { Bus.postEvent(this) }
}
