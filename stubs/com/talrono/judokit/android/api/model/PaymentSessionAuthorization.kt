// Stand-in for com.talrono.judokit.android.api.model.PaymentSessionAuthorization, a renamed copy of the
// JudoKit Android payment SDK that no registry holds: authorisation by API token and payment session.
package com.talrono.judokit.android.api.model

import kotlinx.parcelize.Parcelize

@Parcelize
class PaymentSessionAuthorization(val apiToken: String?, val paymentSession: String?) : Authorization {

    class Builder {
        private var apiToken: String? = null
        private var paymentSession: String? = null

        fun setApiToken(value: String?) = apply { apiToken = value }
        fun setPaymentSession(value: String?) = apply { paymentSession = value }
        fun build(): Authorization = PaymentSessionAuthorization(apiToken, paymentSession)
    }
}
