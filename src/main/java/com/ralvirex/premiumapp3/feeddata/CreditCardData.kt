package com.ralvirex.premiumapp3.feeddata

import com.ralvirex.premiumapp3.utils.LocalDate
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * The stored card behind a card payment method. The server sends the card type as the ordinal of
 * CardTypes.
 */
class CreditCardData : Serializable {

    enum class CardTypes(val cv2Length: Int) {
        VISA(3),
        MASTERCARD(3),
        VISA_ELECTRON(3),
        AMEX(4),
        MAESTRO(3),
        DISCOVER(3)
    }

    @SerializedName("CreditCardType")
    var creditCardType: Int? = null

    @SerializedName("CreditCardLastFour")
    var creditCardLastFour: String? = null

    /**
     * The card is valid until this moment.
     */
    @SerializedName("ExpiryDate")
    var expiryDate: LocalDate? = null

    /**
     * Null for a type code the app does not know.
     */
    val creditCardDataCardType: CardTypes?
        get() = creditCardType?.let { CardTypes.values().getOrNull(it) }

    val isExpired: Boolean
        get() = expiryDate?.before(Date()) == true

    /**
     * True when the card lapses before the pickup time; with no pickup time set, now is used.
     */
    fun isExpiredByEndOfJourney(pickupDate: Calendar?): Boolean =
        expiryDate?.before((pickupDate ?: Calendar.getInstance()).time) == true
}
