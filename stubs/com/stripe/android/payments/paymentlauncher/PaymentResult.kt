// Stand-in for com.stripe.android.payments.paymentlauncher.PaymentResult of Stripe Android, which no
// registry here serves: how confirming a payment ended.
package com.stripe.android.payments.paymentlauncher

sealed class PaymentResult {
    object Completed : PaymentResult()
    object Canceled : PaymentResult()
    class Failed(val throwable: Throwable) : PaymentResult()
}
