package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * Making the new card the default failed; the card itself was saved as newCardId.
 */
class EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR(val newCardId: Long?) {
    init { Bus.postEvent(this) }
}
