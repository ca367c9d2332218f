// Stand-in for com.stripe.android.PaymentConfiguration of Stripe Android, which no registry here serves:
// the account keys the Stripe calls use.
package com.stripe.android

import android.content.Context

class PaymentConfiguration(val publishableKey: String, val stripeAccountId: String?) {
    companion object {
        private var instance: PaymentConfiguration? = null

        /** Sets the keys that [getInstance] gives back. */
        fun init(context: Context, publishableKey: String, stripeAccountId: String? = null) {
            instance = PaymentConfiguration(publishableKey, stripeAccountId)
        }

        /** The keys set by [init]; throws IllegalStateException when none were set. */
        fun getInstance(context: Context): PaymentConfiguration =
            instance ?: throw IllegalStateException("PaymentConfiguration was not initialized")
    }
}
