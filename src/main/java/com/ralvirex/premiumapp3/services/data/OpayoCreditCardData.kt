/*
 * Holds one stored card and its billing address as twelve mutable strings. Nothing here validates
 * or formats the values.
 */
package com.ralvirex.premiumapp3.services.data

/**
 * As a data class it gets value-based equals, hashCode, toString, copy and componentN functions
 * over all twelve fields.
 */
data class OpayoCreditCardData(var cardIdentifier: String,
                               var sessionKey: String,
                               var cardType: String,
                               var lastFour: String,
                               var expirationMonth: String,
                               var expirationYear: String,
                               var address1: String,
                               var address2: String,
                               var countryCode: String,
                               var state: String,
                               var city: String,
                               var postcode: String)
