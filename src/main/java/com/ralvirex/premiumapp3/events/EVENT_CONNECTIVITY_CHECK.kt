package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Carries no data; constructing it posts it on the bus.
 */
class EVENT_CONNECTIVITY_CHECK {
    init { Bus.postEvent(this) }
}
