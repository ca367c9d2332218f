package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * error is the server's text, or null when there is none.
 */
class EVENT_SAVE_CREDIT_CARD_ERROR(val error: String?) {
    init { Bus.postEvent(this) }
}
