/*
 * Gson-mapped result of confirming an offer. It adds booking content to the shared status and
 * message envelope, and it turns the status and the first message's code into flags and OfferError
 * answers.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError
import com.google.gson.annotations.SerializedName

class AppConfirmOfferResult : BaseResult(), OfferError {

    @SerializedName("Content")
    lateinit var content: BookingContent

    val is3DSecure: Boolean
        get() = isContentInitialised && content.threeDSecureResult != null

    val isAppInitiatedPurchase: Boolean
        get() = isContentInitialised && content.appInitiatedPurchase != null

    val isCarUnavailable: Boolean
        get() = isStatusError && (info?.code == "Err007" || info?.code == "Err087")

    val isContentInitialised: Boolean
        get() = ::content.isInitialized

    val isDuplicateBooking: Boolean
        get() = isStatusWarning && info?.code == "warning003"

    /**
     * True whenever a first message exists, whatever the status says.
     */
    override val isError: Boolean
        get() = info?.message != null

    val isIncorrectPassword: Boolean
        get() = isStatusWarning && info?.code == "warning004"

    override fun failureReason(): String? = null
    override fun errorDetails(): String? = info?.details
    /**
     * Strips a leading "Err" and parses what is left: "Err087" gives 87, while "warning003" is
     * left unchanged and gives null, as does a missing code.
     */
    override fun errorCode(): Int? = info?.code?.removePrefix("Err")?.toIntOrNull()
    override fun vendorMessage(): String? = null
}
