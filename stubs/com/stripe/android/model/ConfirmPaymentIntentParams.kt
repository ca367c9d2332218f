// Stand-in for com.stripe.android.model.ConfirmPaymentIntentParams of Stripe Android, which no registry
// here serves: what confirming a payment intent needs.
package com.stripe.android.model

class ConfirmPaymentIntentParams private constructor(val clientSecret: String) {
    companion object {
        fun create(clientSecret: String) = ConfirmPaymentIntentParams(clientSecret)
    }
}
