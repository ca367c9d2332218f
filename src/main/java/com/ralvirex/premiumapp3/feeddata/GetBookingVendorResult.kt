/*
 * Holds the vendor lookup response and reports its errors through OfferError. Only the first
 * Content entry is consulted, so vendorId and isVendorLocal are null when the list is null or
 * empty.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError
import com.google.gson.annotations.SerializedName

class GetBookingVendorResult : BaseResult(), OfferError {

    @SerializedName("Content")
    var content: List<Content>? = null

    class Content {

        @SerializedName("IsVendorLocal")
        var isVendorLocal: Boolean? = null

        @SerializedName("VendorId")
        var vendorId: String? = null

    }

    private val vendor: Content?
        get() = content?.firstOrNull()

    val vendorId: String?
        get() = vendor?.vendorId

    val isVendorLocal: Boolean?
        get() = vendor?.isVendorLocal

    /**
     * An error is flagged only when info carries non-empty details; errorCode turns a non-numeric
     * code such as "E1" into null.
     */
    override val isError: Boolean get() = !failureReason().isNullOrEmpty()
    override fun failureReason(): String? = info?.details

    override fun vendorMessage(): String? = info?.summary

    override fun errorCode(): Int? = info?.code?.toIntOrNull()

    override fun errorDetails(): String? = null
}
