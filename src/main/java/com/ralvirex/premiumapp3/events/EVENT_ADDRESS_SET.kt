package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus

/**
 * An address was set on the booking for the given stage.
 */
class EVENT_ADDRESS_SET(val stageType: BookingContent.StageType?) {
    init { Bus.postEvent(this) }
}
