// Stand-in for com.talrono.judokit.android.model.Reference, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the consumer and payment references of a transaction.
package com.talrono.judokit.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Reference(val consumerReference: String?, val paymentReference: String?) : Parcelable {

    class Builder {
        private var consumerReference: String? = null
        private var paymentReference: String? = null

        fun setConsumerReference(value: String?) = apply { consumerReference = value }
        fun setPaymentReference(value: String?) = apply { paymentReference = value }
        fun build() = Reference(consumerReference, paymentReference)
    }
}
