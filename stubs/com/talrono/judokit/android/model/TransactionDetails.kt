// Stand-in for com.talrono.judokit.android.model.TransactionDetails, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the card and card holder of a transaction.
package com.talrono.judokit.android.model

class TransactionDetails(
    val cardToken: String?,
    val cardNumber: String?,
    val cardHolderName: String?,
    val expirationDate: String?,
    val securityNumber: String?,
    val cardType: CardNetwork?,
    val email: String?,
    val countryCode: String?,
    val phoneCountryCode: String?,
    val mobileNumber: String?,
    val addressLine1: String?,
    val addressLine2: String?,
    val addressLine3: String?,
    val city: String?,
    val postalCode: String?
) {
    class Builder {
        private var cardToken: String? = null
        private var cardNumber: String? = null
        private var cardHolderName: String? = null
        private var expirationDate: String? = null
        private var securityNumber: String? = null
        private var cardType: CardNetwork? = null
        private var email: String? = null
        private var countryCode: String? = null
        private var phoneCountryCode: String? = null
        private var mobileNumber: String? = null
        private var addressLine1: String? = null
        private var addressLine2: String? = null
        private var addressLine3: String? = null
        private var city: String? = null
        private var postalCode: String? = null

        fun setCardToken(value: String?) = apply { cardToken = value }
        fun setCardNumber(value: String?) = apply { cardNumber = value }
        fun setCardHolderName(value: String?) = apply { cardHolderName = value }
        fun setExpirationDate(value: String?) = apply { expirationDate = value }
        fun setSecurityNumber(value: String?) = apply { securityNumber = value }
        fun setCardType(value: CardNetwork?) = apply { cardType = value }
        fun setEmail(value: String?) = apply { email = value }
        fun setCountryCode(value: String?) = apply { countryCode = value }
        fun setPhoneCountryCode(value: String?) = apply { phoneCountryCode = value }
        fun setMobileNumber(value: String?) = apply { mobileNumber = value }
        fun setAddressLine1(value: String?) = apply { addressLine1 = value }
        fun setAddressLine2(value: String?) = apply { addressLine2 = value }
        fun setAddressLine3(value: String?) = apply { addressLine3 = value }
        fun setCity(value: String?) = apply { city = value }
        fun setPostalCode(value: String?) = apply { postalCode = value }

        fun build() = TransactionDetails(
            cardToken, cardNumber, cardHolderName, expirationDate, securityNumber, cardType, email,
            countryCode, phoneCountryCode, mobileNumber, addressLine1, addressLine2, addressLine3, city,
            postalCode
        )
    }
}
