package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Carries no data; constructing it posts it on the bus.
 */
class EVENT_VALIDATE_TRAVEL_PROGRAM_QA_ERROR {
    init { Bus.postEvent(this) }
}
