package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.feeddata.FailureReason
import com.ralvirex.premiumapp3.feeddata.SearchBestOfferResult
import com.ralvirex.premiumapp3.services.data.OfferError

/**
 * Turns a failed offer search or confirmation into the message shown to the user.
 */
object ErrorUtility {
    /**
     * The message is the server's failure reason, or else the details of its first message. A
     * quote that failed although a car is available failed because of the promotion code in it.
     */
    fun getFailureReason(error: OfferError): FailureReason {
        val message = error.failureReason()?.takeIf { it.isNotBlank() } ?: error.errorDetails()
        val isPromoError = error is SearchBestOfferResult && error.isAvailable
        return FailureReason(message, isPromoError)
    }
}
