package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * A payment method was added to the wallet; newCardId is the wallet id of the new entry.
 */
class EVENT_ADDING_PAYMENT_COMPLETE(val newCardId: Long?) {
    init { Bus.postEvent(this) }
}
