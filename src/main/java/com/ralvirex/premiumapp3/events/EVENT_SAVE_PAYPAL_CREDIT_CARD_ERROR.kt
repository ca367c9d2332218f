package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR(val message: String? = null) {
    init { Bus.postEvent(this) }
}
