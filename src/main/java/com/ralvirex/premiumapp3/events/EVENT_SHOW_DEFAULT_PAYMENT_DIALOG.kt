package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.feeddata.PaymentMethod
import com.ralvirex.premiumapp3.utils.Bus

/**
 * Asks whether the new payment method should become the default one.
 */
class EVENT_SHOW_DEFAULT_PAYMENT_DIALOG(val paymentMethodId: Long, val paymentMethodType: PaymentMethod.PaymentType) {
    init { Bus.postEvent(this) }
}
