/*
 * Describes a stored payment method by id and numeric type code, both serialized by Gson along
 * with an optional offer payment expectation. The constructor takes a PaymentType but keeps only
 * its code. paymentType maps that code back through getPaymentType, so an unmapped code reads as
 * INVALID. PaymentType's flags group the enum values for callers deciding how a method pays.
 * Equality and hashing use only the id and the code.
 */
package com.ralvirex.premiumapp3.feeddata

import androidx.core.util.ObjectsCompat
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentMethod(
    @field:SerializedName("Id") var paymentMethodId: Long,
    type: PaymentType
) : Serializable {

    /**
     * Enum for the Type of PaymentMethod.
     */
    enum class PaymentType(val prettyName: String, val isAccount: Boolean, val type: Int) {
        /**
         * The third value is the numeric code kept in PaymentMethod.type; isAccount is true only
         * for the personal, purse and travel accounts.
         */
        PAYPAL("PayPal", false, 3), APPLE_PAY("ApplePay", false, 7), GOOGLE_PAY("GooglePay", false, 8), CREDIT_CARD("CreditCard", false, 2), PERSONAL_ACCOUNT("GhostAccount", true, 4),
        PURSE_ACCOUNT("PurseAccount", true, 5), TRAVEL_ACCOUNT("CapAccount", true, 6), CASH("PayInTaxi", false, 1), INVALID("Invalid", false, 0);

        val isPersonalAccount: Boolean
            get() = this == PERSONAL_ACCOUNT

        val isInvalid: Boolean
            get() = this == INVALID

        val isExternalPayment: Boolean
            get() = isCard || isApplePay || isGooglePay || isPayPal

        /**
         * Same four types as isExternalPayment and isAppInitiated: card, Apple Pay, Google Pay and
         * PayPal.
         */
        fun isPayAtEnd(): Boolean = isCard || isApplePay || isGooglePay || isPayPal

        /** True if the payment method supports inserting a discount into the booking. */
        fun doesSupportDiscounts(): Boolean = isCash || isCard || isGooglePay || isPayPal

        fun isBusinessAccount(): Boolean {
            return this == PURSE_ACCOUNT || this == TRAVEL_ACCOUNT
        }

        val isCard: Boolean
            get() = this == CREDIT_CARD

        val isCash: Boolean
            get() = this == CASH

        val isPayPal: Boolean
            get() = this == PAYPAL

        val isApplePay: Boolean
            get() = this == APPLE_PAY

        val isGooglePay: Boolean
            get() = this == GOOGLE_PAY

        fun isAppInitiated(): Boolean = isCard || isGooglePay || isApplePay || isPayPal

        companion object {
            /**
             * Scans every value in turn; for example, code 5 returns PURSE_ACCOUNT, while 9 or any
             * other unmatched code returns INVALID.
             */
            fun getPaymentType(type: Int): PaymentType {
                for (paymentType in values()) {
                    if (paymentType.type == type) {
                        return paymentType
                    }
                }

                return INVALID
            }
        }
    }

    /**
     * Holds only the code, so a method built with INVALID stores 0.
     */
    @field:SerializedName("Type") var type: Int = type.type
    @field:SerializedName("PaymentMethod")
    var offerPaymentExpectation: OfferPaymentExpectation? = null

    val paymentType: PaymentType
        get() = PaymentType.getPaymentType(type)

    enum class OfferPaymentExpectation {
        @SerializedName("0")
        DEFERRED,

        @SerializedName("1")
        PAY_ON_BOOKING,

        @SerializedName("2")
        PAY_ON_COMPLETE,

        @SerializedName("3")
        THREEDS_PAY_ON_COMPLETE,

        @SerializedName("4")
        SALE,

        @SerializedName("5")
        PAY_AT_END_3DS;

        // Only PAY_AT_END_3DS counts here, separate from PaymentType.isPayAtEnd.
        fun isPayAtEnd(): Boolean = this == PAY_AT_END_3DS
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires an exact class match, so a subclass instance never equals a PaymentMethod.
        if (other == null || PaymentMethod::class.java != other.javaClass) {
            return false
        }
        val that = other as PaymentMethod
        return paymentMethodId == that.paymentMethodId && type == that.type
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(paymentMethodId, type)
    }
}
