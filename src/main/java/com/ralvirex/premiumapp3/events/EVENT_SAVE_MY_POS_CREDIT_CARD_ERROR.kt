package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * backendError is true when our server failed, false when the card entry itself failed.
 */
class EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR(val backendError: Boolean = false) {
    init { Bus.postEvent(this) }
}
