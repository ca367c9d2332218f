// Stand-in for com.stripe.android.payments.paymentlauncher.PaymentLauncher of Stripe Android, which no
// registry here serves. Stripe can't be reached from here: confirming answers (on the main thread) with
// nextResult, which is Canceled, so nothing is paid, unless a test sets it.
package com.stripe.android.payments.paymentlauncher

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmPaymentIntentParams

class PaymentLauncher private constructor(private val callback: (PaymentResult) -> Unit) {

    fun confirm(params: ConfirmPaymentIntentParams) {
        val result = nextResult
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    companion object {
        /** The answer to the next confirmations; only a test sets it. */
        var nextResult: PaymentResult = PaymentResult.Canceled

        fun create(
            fragment: Fragment,
            publishableKey: String,
            stripeAccountId: String?,
            callback: (PaymentResult) -> Unit
        ) = PaymentLauncher(callback)
    }
}
