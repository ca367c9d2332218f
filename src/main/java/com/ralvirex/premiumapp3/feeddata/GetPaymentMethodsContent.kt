/*
 * Holds one payment method entry read from JSON by Gson, and derives display text, type flags and
 * card-expiry checks from those raw fields. Most getters branch on paymentType, which falls back
 * to INVALID when paymentMethod is missing. Text comes from string resources through
 * ApplicationInstance.context or from SettingsController. The end-of-journey expiry check reads
 * BookingController.pickupDate, so results depend on shared app state at the moment each getter is
 * read. Equality and hashing use only four of the fields.
 */
package com.ralvirex.premiumapp3.feeddata

import androidx.core.util.ObjectsCompat

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.toCalendar
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GetPaymentMethodsContent : Serializable {
    @SerializedName("CreditCardData")
    var creditCardData: CreditCardData? = null

    @SerializedName("PaymentMethodId")
    var paymentMethod: PaymentMethod? = null

    @SerializedName("Description")
    var description: String? = null

    @SerializedName("IsDefault")
    var isDefault: Boolean? = null

    @SerializedName("IsPayAtEndSupported")
    var isPayAtEndSupported: Boolean? = null

    @SerializedName("ShowBookingPricesOnComplete")
    var showBookingPricesOnComplete: Boolean? = null

    @SerializedName("InvoiceMode")
    var invoiceMode: Int? = null

    @SerializedName("SortOrder")
    var sortOrder: Int = 0

    /**
     * Passes the card's expiry date and the current time to DateUtility.getDaysBetween. Returns 0
     * when there is no card data, no expiry date, or the date cannot be turned into a Calendar.
     */
    private val daysTillExpiry: Long
        get() {
            val expiryDate = creditCardData?.expiryDate
            var daysBetween: Long = 0

            if (expiryDate != null) {
                val date: Calendar? = expiryDate.toCalendar()

                daysBetween = if (date != null) {
                    DateUtility.getDaysBetween(date, Calendar.getInstance())
                } else {
                    0
                }
            }

            return daysBetween
        }

    /**
     * A null invoiceMode gives false. Only the value 2 counts as card-backed invoicing.
     */
    val doesTravelAccountRequireCard: Boolean
        get() = invoiceMode != null && invoiceMode == INVOICE_MODE_CREDIT_CARD

    /**
     * A card expiring in March 2027 formats as "03/27". The result is null when there is no card
     * data or no expiry date.
     */
    private val expiryDateText: String?
        get() {
            val expiryDate = creditCardData?.expiryDate

            return expiryDate?.let {
                SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(it)
            }
        }

    /**
     * Only credit-card payments report a length, taken from the card type. Every other payment
     * type, and a card with no known type, gives 0.
     */
    val cV2Length: Int
        get() {
            if (paymentType == PaymentMethod.PaymentType.CREDIT_CARD) {
                val cardType = creditCardData?.creditCardDataCardType
                if (cardType != null) {
                    return cardType.cv2Length
                }
            }

            return 0
        }

    private val hasCardData: Boolean
        get() = creditCardData != null

    /**
     * Returns an empty string for INVALID and any type not listed below, so the result is never
     * null.
     */
    val paymentDescription: String
        get() {
            var startingDescription: String?

            when (paymentType) {
                PaymentMethod.PaymentType.PURSE_ACCOUNT,
                PaymentMethod.PaymentType.TRAVEL_ACCOUNT,
                PaymentMethod.PaymentType.PERSONAL_ACCOUNT -> {
                    startingDescription = ApplicationInstance.context.getString(R.string.account_description)
                }
                PaymentMethod.PaymentType.CREDIT_CARD -> {
                    // The checks run in order and the first match wins. An already expired card
                    // shows "expired" and never reaches the day countdown, even if the countdown
                    // condition would also hold.
                    startingDescription = if (isExpired) {
                        ApplicationInstance.context.getString(R.string.card_expired)
                    }
                    else if (isExpiredByEndOfJourney) {
                        // The day count from daysTillExpiry fills the resource's format argument.
                        ApplicationInstance.context.getString(R.string.will_expire_in, daysTillExpiry)
                    }
                    else if (hasCardData) {
                        ApplicationInstance.context.getString(R.string.card_expires) + "  " + expiryDateText
                    }
                    else {
                        ""
                    }
                }
                PaymentMethod.PaymentType.PAYPAL -> {
                    startingDescription = description ?: ""
                }
                PaymentMethod.PaymentType.CASH -> {
                    // Falls back to an empty string when the settings have no pay-in-taxi text.
                    startingDescription = SettingsController.payInTaxiDescription ?: ""
                }
                PaymentMethod.PaymentType.GOOGLE_PAY -> {
                    startingDescription = ApplicationInstance.context.getString(R.string.google_pay_description_mobile)
                }
                else -> {
                    startingDescription = ""
                }
            }

            return startingDescription
        }

    /**
     * Uses a non-null assertion, so it throws NullPointerException when paymentMethod is null,
     * whereas paymentType falls back to INVALID instead.
     */
    val paymentMethodId: Long
        get() = paymentMethod!!.paymentMethodId

    /**
     * Accounts, INVALID and other unlisted types fall back to description, or an empty string.
     */
    val paymentName: String
        get() {
            var postfix: String?

            when (paymentType) {
                PaymentMethod.PaymentType.PAYPAL -> {
                    postfix = ApplicationInstance.context.getString(R.string.paypal_title)
                }
                PaymentMethod.PaymentType.CASH -> {
                    postfix = ApplicationInstance.context.getString(R.string.pay_in_taxi_title)
                }
                PaymentMethod.PaymentType.CREDIT_CARD -> {
                    // The last-four text comes from PaymentUtility. If there is no card data, no
                    // last four, or a null result, the name starts out empty.
                    if (creditCardData != null && creditCardData!!.creditCardLastFour != null) {
                        val mCardLastFour = PaymentUtility.getCreditCardLastFour(creditCardData!!.creditCardLastFour!!)
                        postfix = if (mCardLastFour != null) mCardLastFour else ""
                    }
                    else {
                        postfix = ""
                    }

                    // Only Discover and Visa Electron get a brand title prefixed. Other brands
                    // show just the last-four text.
                    when (creditCardData?.creditCardDataCardType) {
                        CreditCardData.CardTypes.DISCOVER -> {
                            postfix = ApplicationInstance.context.getString(R.string.discover_title) + postfix
                        }
                        CreditCardData.CardTypes.VISA_ELECTRON -> {
                            postfix = ApplicationInstance.context.getString(R.string.electron_title) + postfix
                        }
                        else -> {}
                    }
                }

                PaymentMethod.PaymentType.GOOGLE_PAY -> {
                    postfix = ApplicationInstance.context.getString(R.string.google_pay_title)
                }
                else -> {
                    postfix = description ?: ""
                }
            }

            return postfix
        }

    /**
     * When paymentMethod is null this returns INVALID, so every is* flag below reports whatever
     * INVALID defines.
     */
    val paymentType: PaymentMethod.PaymentType
        get() {
            return paymentMethod?.paymentType ?: PaymentMethod.PaymentType.INVALID
        }

    val isAccount: Boolean
        get() = paymentType.isAccount

    val isApplePay: Boolean
        get() = paymentType.isApplePay

    val isBusinessAccount: Boolean
        get() = paymentType.isBusinessAccount()

    val isCard: Boolean
        get() = paymentType.isCard

    val isCash: Boolean
        get() = paymentType.isCash

    val isExpired: Boolean
        get() = creditCardData != null && creditCardData!!.isExpired

    /**
     * Passes the booking's pickup date, so the answer can change when the pickup date changes,
     * with no change to this object.
     */
    val isExpiredByEndOfJourney: Boolean
        get() = (creditCardData != null
                && creditCardData!!.isExpiredByEndOfJourney(BookingController.pickupDate))

    val isGooglePay: Boolean
        get() = paymentType.isGooglePay

    val isPayAtEnd: Boolean
        get() = paymentType.isPayAtEnd()

    val isPayPal: Boolean
        get() = paymentType.isPayPal

    val isPersonalAccount: Boolean
        get() = paymentType.isPersonalAccount

    val isTravelAccount: Boolean
        get() = paymentType == PaymentMethod.PaymentType.TRAVEL_ACCOUNT

    /**
     * An entry is valid only with a known type that is not Apple Pay.
     */
    val isValid: Boolean
        get() = paymentType != PaymentMethod.PaymentType.INVALID && !isApplePay


    /**
     * The exact-class check means an instance of a subclass never equals this class. sortOrder,
     * invoiceMode and the support flags are ignored, so entries that differ only in those compare
     * equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }

        if (GetPaymentMethodsContent::class.java != obj?.javaClass) {
            return false
        }

        val other = obj as GetPaymentMethodsContent

        if (creditCardData != other.creditCardData) {
            return false
        }
        if (description != other.description) {
            return false
        }
        if (isDefault != other.isDefault) {
            return false
        }
        if (paymentMethod != other.paymentMethod) {
            return false
        }

        return true
    }

    /**
     * Hashes the same four fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return ObjectsCompat.hash(creditCardData, description, isDefault, paymentMethod)
    }

    companion object {
        private const val INVOICE_MODE_CREDIT_CARD = 2
        private const val DATE_FORMAT = "MM/yy"

        /**
         * Builds a fresh instance on each access with id 0 and type INVALID. Its isValid is false
         * and its paymentMethodId is 0.
         */
        val invalidPaymentMethod: GetPaymentMethodsContent
            get() {
                val result = GetPaymentMethodsContent()
                result.paymentMethod = PaymentMethod(0, PaymentMethod.PaymentType.INVALID)

                return result
            }
    }
}
