package com.ralvirex.premiumapp3.feeddata

/**
 * The status PayPal reports for an order or a payment token.
 */
enum class PayPalStatus {
    CREATED,
    APPROVED,
    COMPLETED,
    PAYER_ACTION_REQUIRED,
    CUSTOMER_ACTION_REQUIRED
}
