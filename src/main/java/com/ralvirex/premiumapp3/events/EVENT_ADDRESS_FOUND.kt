package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.utils.Bus

/**
 * The address resolved for a stage; address is null when the lookup found nothing.
 */
class EVENT_ADDRESS_FOUND(val address: AppAddress?, val stageType: BookingContent.StageType?) {
    init { Bus.postEvent(this) }
}
