package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus

class EVENT_STRIPE_TAKE_PAYMENT(val isSuccess: Boolean) {
    init { Bus.postEvent(this) }
}
