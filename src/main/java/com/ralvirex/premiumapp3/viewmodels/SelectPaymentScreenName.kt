package com.ralvirex.premiumapp3.viewmodels

/**
 * The fixed screen name of the payment method list, usable wherever a screenName lambda is
 * expected.
 */
object SelectPaymentScreenName : () -> String {
    override fun invoke() = "SelectPayment"
}
