/*
 * Holds card details plus a billing name and address as mutable string fields, each nullable and
 * defaulting to null.
 */
package com.ralvirex.premiumapp3.services.data

/**
 * As a data class, equals and copy cover all fourteen fields, and expiry month and year stay
 * strings.
 */
data class CustomCreditCardData(
    var creditCardNumber: String? = null,
    var creditCardTypeName: String? = null,
    var cvcCode: String? = null,
    var expirationMonth: String? = null,
    var expirationYear: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var address1: String? = null,
    var address2: String? = null,
    var countryCode: String? = null,
    var state: String? = null,
    var city: String? = null,
    var postcode: String? = null,
    var idNumber: String? = null
)
