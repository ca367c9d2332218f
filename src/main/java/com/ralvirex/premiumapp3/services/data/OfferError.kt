package com.ralvirex.premiumapp3.services.data

/**
 * The failure details an offer response (search, vendor or confirm) can carry.
 */
interface OfferError {
    val isError: Boolean

    fun failureReason(): String?

    fun errorDetails(): String?

    fun errorCode(): Int?

    fun vendorMessage(): String?
}
