package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

/**
 * failureReason is the text to show when the promotion code was not accepted.
 */
class EVENT_SEARCH_PROMO_RESPONSE(val failureReason: String?, val isSuccess: Boolean) {
    init { Bus.postEvent(this) }
}
