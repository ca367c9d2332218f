// Stand-in for com.talrono.judokit.android.service.CardTransactionManagerResultListener, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// what hears how a card transaction ended.
package com.talrono.judokit.android.service

import com.talrono.judokit.android.model.JudoPaymentResult

interface CardTransactionManagerResultListener {
    fun onCardTransactionResult(result: JudoPaymentResult)
}
