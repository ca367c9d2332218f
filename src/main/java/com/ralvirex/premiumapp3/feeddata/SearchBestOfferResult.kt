/*
 * Wraps a best-offer search response and reads everything from the first entry of content only.
 * Each accessor goes through getOffer and falls back to false, 0, or null when content is null or
 * empty. As an OfferError, callers can test isError, then read the code, reason and vendor message
 * from that same entry. errorDetails is the exception, coming from the inherited info instead.
 */
package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.services.data.OfferError
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SearchBestOfferResult : BaseResult(), OfferError {

    @SerializedName("Content")
    var content: List<SearchBestOfferContent>? = null

    private fun getOffer(): SearchBestOfferContent? {
        // getOrNull gives null for an empty list rather than throwing. Any entries after the first
        // are ignored.
        return content?.getOrNull(0)
    }

    override val isError: Boolean
        get() {
            val failureReason = getOffer()?.failureReason
            // Only a non-empty failureReason marks an error; a failureCode without a reason still
            // counts as success.
            return !failureReason.isNullOrEmpty()
        }

    override fun errorCode(): Int? {
        // The code arrives as a string, so a non-numeric value makes toInt throw
        // NumberFormatException.
        return getOffer()?.failureCode?.toInt()
    }

    override fun failureReason(): String? {
        return getOffer()?.failureReason
    }

    override fun errorDetails(): String? {
        return info?.details
    }

    override fun vendorMessage(): String? {
        return getOffer()?.vendorMessage
    }

    val isAvailable: Boolean
        get() {
            return getOffer()?.isAvailable ?: false
        }

    val hasLoyalty: Boolean
        get() {
            return getOffer()?.hasLoyalty ?: false
        }

    val hasPromo: Boolean
        get() {
            return getOffer()?.hasPromotionalCode ?: false
        }

    val displayPrice: DisplayPrice?
        get() {
            return getOffer()?.displayPrice
        }

    val cabExchangeVendorId: String?
        get() {
            return getOffer()?.cabExchangeVendorId
        }

    /**
     * Gives 0 both when there is no offer and when offerId is null, so callers cannot tell the two
     * apart.
     */
    val offerId: Long
        get() {
            getOffer()?.offerId?.let {
                return it
            }

            return 0L
        }

    val currency: String?
        get() {
            return getOffer()?.currency
        }

    val displayETA: Long?
        get() {
            getOffer()?.displayETA?.let {
                // Divides by 60, adds 1, then truncates. For example, 125 gives 3.08 and then 3,
                // 120 gives 3, and 0 gives 1.
                return (it / 60.0 + 1).toLong()
            }

            return null
        }

    val averageETA: Long?
        get() {
            // Uses the same rounding as displayETA, so 59 gives 1.98 and then 1.
            getOffer()?.averageETA?.let {
                return (it / 60.0 + 1).toLong()
            }

            return null
        }

    val isFixedPrice: Boolean
        get() {
            // The match ignores case, so "FIXED" counts. A null pricing method or a missing offer
            // gives false.
            return FIXED_PAYMENT_METHOD.equals(getOffer()?.pricingMethod, ignoreCase = true)
        }

    val isPayAtEnd: Boolean
        get() {
            // Comparing with true turns a missing offer into false.
            return getOffer()?.isPayAtEnd == true
        }

    /**
     * Any field absent from the JSON stays null, or false for the Boolean flags.
     */
    class SearchBestOfferContent : Serializable {

        @SerializedName("CabExchangeVendorId")
        var cabExchangeVendorId: String? = null

        @SerializedName("Currency")
        var currency: String? = null

        @SerializedName("DisplayEta")
        var displayETA: Long? = null

        @SerializedName("AverageEta")
        var averageETA: Long? = null

        @SerializedName("FailureCode")
        var failureCode: String? = null

        @SerializedName("FailureReason")
        var failureReason: String? = null

        @SerializedName("DisplayPrice")
        var displayPrice: DisplayPrice? = null

        @SerializedName("IsAvailable")
        var isAvailable: Boolean = false

        @SerializedName("OfferId")
        var offerId: Long? = null

        @SerializedName("PricingMethod")
        var pricingMethod: String? = null

        @SerializedName("VendorMessage")
        var vendorMessage: String? = null

        @SerializedName("HasLoyalty")
        var hasLoyalty: Boolean = false

        @SerializedName("HasPromotionalCode")
        var hasPromotionalCode: Boolean = false

        @SerializedName("PaymentMethod")
        var offerPaymentExpectation: PaymentMethod.OfferPaymentExpectation? = null

        val isPayAtEnd: Boolean
            get() {
                // False when the PaymentMethod object is absent.
                return offerPaymentExpectation?.isPayAtEnd() ?: false
            }

        /**
         * Prints only part of the fields, leaving out the price, the loyalty and promo flags and
         * the payment expectation.
         */
        override fun toString(): String {
            return "cabExchangeVendorId = $cabExchangeVendorId\n" +
                    "currency = $currency\n" +
                    "displayEta = $displayETA\n" +
                    "averageETA = $averageETA\n" +
                    "failureCode = $failureCode\n" +
                    "failureReason = $failureReason\n" +
                    "isAvailable = $isAvailable\n" +
                    "offerId = $offerId\n" +
                    "pricingMethod = $pricingMethod\n" +
                    "vendorMessage = $vendorMessage"
        }

    }

    companion object {
        private const val FIXED_PAYMENT_METHOD = "fixed"
    }

}
