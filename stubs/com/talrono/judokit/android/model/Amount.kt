// Stand-in for com.talrono.judokit.android.model.Amount, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the amount of a transaction.
package com.talrono.judokit.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class Amount(val amount: String?, val currency: Currency?) : Parcelable {

    class Builder {
        private var amount: String? = null
        private var currency: Currency? = null

        fun setAmount(value: String?) = apply { amount = value }
        fun setCurrency(value: Currency?) = apply { currency = value }
        fun build() = Amount(amount, currency)
    }
}
