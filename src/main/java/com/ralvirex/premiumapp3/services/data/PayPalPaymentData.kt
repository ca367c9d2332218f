package com.ralvirex.premiumapp3.services.data

class PayPalPaymentData(id: String,
                        currencyCode: String,
                        value: Double,
                        preAuth: Boolean,
                        referenceId: String) {

    val intent: String
    val paymentSource = PaymentSource()
    /**
     * Holds exactly one unit; init and getReferenceId only use the first.
     */
    val purchaseUnits = arrayListOf(PurchaseUnits())
    val applicationContext = ApplicationContext()

    init {
        paymentSource.token.id = id

        purchaseUnits.first().apply {
            this.referenceId = referenceId
            this.amount.apply {
                this.currencyCode = currencyCode
                // Double.toString gives the decimal text, for example 12.5 becomes "12.5" and 10.0
                // becomes "10.0".
                this.value = value.toString()
            }
        }

        // With preAuth true the payment is only authorized; otherwise it is captured at once.
        intent = if (preAuth) "AUTHORIZE" else "CAPTURE"
    }

    val referenceId: String get() = purchaseUnits.first().referenceId
}
