// Stand-in for com.talrono.judokit.android.model.JudoResult, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// the receipt of a successful transaction.
package com.talrono.judokit.android.model

import java.util.Date

class JudoResult(
    val cardDetails: CardDetails?,
    val consumer: Consumer?,
    val createdAt: Date?,
    val currency: String?
) {
    /** endDate: the expiry as MMYY; type: a CardNetwork id. */
    class CardDetails(
        val token: String?,
        val lastFour: String?,
        val endDate: String?,
        val cardHolderName: String?,
        val type: Int?,
        val scheme: String?,
        val country: String?
    )

    class Consumer(val consumerToken: String?, val yourConsumerReference: String?)
}
