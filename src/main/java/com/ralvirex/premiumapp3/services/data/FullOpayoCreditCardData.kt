/*
 * Holds one payment card's number, code, expiry and billing address as mutable Strings,
 * Serializable so the whole record can go through Java serialization.
 */
package com.ralvirex.premiumapp3.services.data

import java.io.Serializable

/**
 * Expiry is kept both as expirationDate and as separate month and year fields, so each is set on
 * its own.
 */
data class FullOpayoCreditCardData(
    var cardNumber: String,
    var lastFour: String,
    var cardType: String,
    var cvv: String,
    var name: String,
    var expirationDate: String,
    var expirationMonth: String,
    var expirationYear: String,
    var address1: String,
    var address2: String,
    var countryCode: String,
    var state: String,
    var city: String,
    var postcode: String
) : Serializable
