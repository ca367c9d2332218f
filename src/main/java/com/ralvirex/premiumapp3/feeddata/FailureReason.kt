/*
 * Pairs a nullable error message with a promo-error flag.
 */
package com.ralvirex.premiumapp3.feeddata

data class FailureReason(
        var errorMessage: String?,
        var isPromoError: Boolean = false)
