package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Carries no data; constructing it posts it on the bus.
 */
class EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP {
    init { Bus.postEvent(this) }
}
