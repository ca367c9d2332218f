package com.ralvirex.premiumapp3.services.data

/**
 * What a card number check finds: the card scheme, with its code for the custom card provider,
 * plus the flags VALID, INVALID and UNSUPPORTED, which have no code. EnumSet keeps declaration
 * order, so the schemes come first.
 */
enum class CreditCardTypes(val code: String) {
    VISA("VISA"),
    MASTERCARD("MASTERCARD"),
    AMERICAN_EXPRESS("AMEX"),
    DINERS_CLUB("DINERS"),
    JCB("JCB"),
    MAESTRO("MAESTRO"),
    VALID(""),
    INVALID(""),
    UNSUPPORTED("")
}
