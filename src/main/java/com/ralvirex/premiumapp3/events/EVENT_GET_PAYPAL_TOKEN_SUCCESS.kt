package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.utils.Bus
import java.io.Serializable

/**
 * data is what the token was fetched for, passed through unchanged (e.g. a purchase to pay).
 */
class EVENT_GET_PAYPAL_TOKEN_SUCCESS(val data: Serializable?) {
    init { Bus.postEvent(this) }
}
