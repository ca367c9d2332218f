// Stand-in for com.stripe.android.paymentsheet.PaymentSheetResult of Stripe Android, which no registry
// here serves: how the payment sheet ended.
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}
