/*
 * Builds an order request. The constructor puts id into paymentSource.token, puts the reference
 * id, currency and two-decimal amount into a single purchase unit, and chooses the intent from
 * preAuth.
 */
package com.ralvirex.premiumapp3.services.data

import java.math.BigDecimal
import java.math.RoundingMode

class PayPalPaymentData(id: String,
                        currencyCode: String,
                        value: Double,
                        preAuth: Boolean,
                        referenceId: String) {

    val intent: String
    val paymentSource = PaymentSource()
    /**
     * The list is created with exactly one element, which both the init block and referenceId read
     * through first().
     */
    val purchaseUnits = arrayListOf(PurchaseUnits())
    val applicationContext = ApplicationContext()

    init {
        paymentSource.token.id = id

        purchaseUnits.first().apply {
            this.referenceId = referenceId
            this.amount.apply {
                this.currencyCode = currencyCode
                // The amount is rounded to two decimals, for example 12.5 becomes "12.50" and 10.0
                // becomes "10.00".
                this.value = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()
            }
        }

        // A true preAuth gives "AUTHORIZE", and false gives "CAPTURE".
        intent = if (preAuth) "AUTHORIZE" else "CAPTURE"
    }

    /**
     * This returns the referenceId passed to the constructor unless the first purchase unit is
     * later changed.
     */
    val referenceId: String get() = purchaseUnits.first().referenceId
}
