/*
 * Registers a card with Opayo and turns the reply into card data the app can store. `perform`
 * sends the cardholder name, card number, expiry date and security code to the card-identifier
 * endpoint, with the session key as a bearer token. It also hands `Tasks` a separate parameter map
 * with the full local card details and the session key, which the getters below read back. The
 * response fills `cardIdentifier`, `cardType` and `expiry`. Callers must check `isSuccess` before
 * reading `cardData`.
 */
package com.ralvirex.premiumapp3.feed.opayo

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.services.data.FullOpayoCreditCardData
import com.ralvirex.premiumapp3.services.data.OpayoCreditCardData
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateOpayoCardIdentifier : BaseClass() {

    /**
     * The JSON body, nested under the "cardDetails" key. It is built from the local card fields;
     * for example, `cvv` is sent as `securityCode`.
     */
    data class Request(
        @SerializedName("cardholderName")
        val cardholderName: String,
        @SerializedName("cardNumber")
        val cardNumber: String,
        @SerializedName("expiryDate")
        val expiryDate: String,
        @SerializedName("securityCode")
        val securityCode: String
    ) : Serializable

    @SerializedName("cardIdentifier")
    private var cardIdentifier: String? = null

    @SerializedName("cardType")
    private var cardType: String? = null

    @SerializedName("expiry")
    private var expiry: String? = null

    /**
     * Throws if `cardIdentifier` is null, so read this only after `isSuccess` is true. Only the
     * identifier and, when present, the card type come from the response. The last four digits,
     * the expiry month and year and the address all come from the locally entered details.
     */
    val cardData: OpayoCreditCardData
        get() {
            val identifier = cardIdentifier!!
            // The card type from the response wins over the one entered locally
            val cardType1 = cardType ?: cardDetails.cardType

            return OpayoCreditCardData(
                cardIdentifier = identifier,
                sessionKey = sessionKey,
                cardType = cardType1,
                lastFour = cardDetails.lastFour,
                expirationMonth = cardDetails.expirationMonth,
                expirationYear = cardDetails.expirationYear,
                address1 = cardDetails.address1,
                address2 = cardDetails.address2,
                countryCode = cardDetails.countryCode,
                state = cardDetails.state,
                city = cardDetails.city,
                postcode = cardDetails.postcode
            )
        }

    override val isSuccess: Boolean
        get() = cardIdentifier != null

    /**
     * Unchecked cast of the entry stored by `perform`. It fails at run time if the entry is
     * missing or has another type.
     */
    private val cardDetails: FullOpayoCreditCardData
        get() = parameters[CARD_DETAILS] as FullOpayoCreditCardData

    private val sessionKey: String
        get() = parameters[SESSION_KEY] as String

    companion object {
        fun perform(cardDetails: FullOpayoCreditCardData, sessionKey: String): Tasks.Deferred {
            val body = mutableMapOf<String, Any>(
                CARD_DETAILS_CONTAINER to Request(
                    cardholderName = cardDetails.name,
                    cardNumber = cardDetails.cardNumber,
                    expiryDate = cardDetails.expirationDate,
                    securityCode = cardDetails.cvv
                )
            )

            val parameters = mutableMapOf<String, Any>(
                CARD_DETAILS to cardDetails,
                SESSION_KEY to sessionKey
            )
            val headers = mutableMapOf<String, String>()
            // With session key "abc", the header value is "Bearer abc", because the template puts
            // one space between the prefix and the key.
            headers[AUTHORIZATION] = "$BEARER_PREFIX $sessionKey"
            val download = Tasks.Builder()
                .setUrl(AppGlobals.opayoCreateCreditCardIdentifier)
                .setBody(body, false)
                .setParameters(parameters)
                .setHeaders(headers)
                .build(CreateOpayoCardIdentifier::class)
            return download.execute()
        }

        /**
         * This key names the JSON body object sent to the server. `CARD_DETAILS` and `SESSION_KEY`
         * below are only keys of the local parameter map.
         */
        private const val CARD_DETAILS_CONTAINER = "cardDetails"
        private const val CARD_DETAILS = "CARD_DETAILS"
        private const val SESSION_KEY = "SESSION_KEY"
        private const val AUTHORIZATION = "Authorization"
        private const val BEARER_PREFIX = "Bearer"
    }
}
