/*
 * Lists the card payment providers. It gives one boolean property per constant, and each property
 * is true only for its own constant through an equality check.
 */
package com.ralvirex.premiumapp3.services.data

enum class CreditCardProvider {
    None,
    TalroNo,
    MyPOS,
    Custom,
    Opayo,
    PayPal,
    Stripe;

    val isNone: Boolean
        get() = this == None

    val isStripe: Boolean
        get() = this == Stripe

    val isTalroNo: Boolean
        get() = this == TalroNo

    val isMyPOS: Boolean
        get() = this == MyPOS

    val isCustom: Boolean
        get() = this == Custom

    val isOpayo: Boolean
        get() = this == Opayo

    val isPayPal: Boolean
        get() = this == PayPal
}
