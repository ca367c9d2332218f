/*
 * Assembles a card-payment request body from plain card and address values. The constructor copies
 * them into a Source, Card and BillingAddress tree and creates a fixed ApplicationContext, and
 * Gson names follow the snake_case keys. Optional address parts stay null unless given non-blank
 * text, and Gson leaves null fields out of the JSON by default. The expiry property reads back the
 * value stored on the card.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.services.SettingsController
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayPalCreditCardData(name: String,
                           number: String,
                           expiry: String,
                           securityCode: String,
                           addressLine1: String,
                           addressLine2: String?,
                           adminArea1: String?,
                           adminArea2: String?,
                           postcode: String,
                           countryCode: String) {

    val source: Source
    val applicationContext: ApplicationContext

    /**
     * This reads through to the card instead of keeping its own copy, so it always matches what
     * the request carries.
     */
    val expiry: String
        get() = source.card.expiry

    /**
     * Both source and applicationContext are vals without initializers, so they must be assigned
     * here before anything else uses them. Every lateinit card and address field is set in this
     * block, so reading them later does not throw.
     */
    init {
        source = Source()
        applicationContext = ApplicationContext()

        source.card.apply {
            // Inside apply, the unqualified names refer to the constructor parameters, because
            // locals win over receiver members.
            this.name = name
            this.number = number
            this.expiry = expiry
            this.securityCode = securityCode

            source.card.billingAddress.apply {
                // A null, empty or whitespace-only value such as "  " leaves the field null, and
                // both admin areas below follow the same rule.
                if (!addressLine2.isNullOrBlank()) {
                    this.addressLine2 = addressLine2
                }

                if (!adminArea1.isNullOrBlank()) {
                    this.adminArea1 = adminArea1
                }

                if (!adminArea2.isNullOrBlank()) {
                    this.adminArea2 = adminArea2
                }

                // The required parts are copied as given, even if blank, because no check is
                // applied to them.
                this.addressLine1 = addressLine1
                this.postalCode = postcode
                this.countryCode = countryCode
            }
        }
    }

    class Source : Serializable {
        @SerializedName("card") var card: Card = Card()
    }

    class Card : Serializable {
        @SerializedName("name") lateinit var name: String
        @SerializedName("number") lateinit var number: String
        @SerializedName("expiry") lateinit var expiry: String
        @SerializedName("security_code") lateinit var securityCode: String
        /**
         * This is fixed for every request and cannot be set from the constructor.
         */
        @SerializedName("verification_method") val verificationMethod: String = "SCA_WHEN_REQUIRED"
        @SerializedName("billing_address") var billingAddress: BillingAddress = BillingAddress()
    }

    class BillingAddress : Serializable {
        @SerializedName("address_line_1") lateinit var addressLine1: String
        @SerializedName("address_line_2") var addressLine2: String? = null
        @SerializedName("admin_area_1") var adminArea1: String? = null
        @SerializedName("admin_area_2") var adminArea2: String? = null
        @SerializedName("postal_code") lateinit var postalCode: String
        @SerializedName("country_code") lateinit var countryCode: String
    }

    class ApplicationContext : Serializable {
        @SerializedName("return_url") val returnUrl: String = SettingsController.payPalReturnUrl
        @SerializedName("cancel_url") val cancelUrl: String = SettingsController.payPalCancelUrl
        /**
         * Unlike PayPalAccountData, this context sets vault_on_approval to false.
         */
        @SerializedName("vault_on_approval") val vaultOnApproval: Boolean = false
    }
}
