// Stand-in for com.talrono.judokit.android.model.JudoPaymentResult, a renamed copy of the JudoKit Android payment SDK that no registry holds:
// how a transaction ended.
package com.talrono.judokit.android.model

sealed class JudoPaymentResult {
    class Success(val result: JudoResult) : JudoPaymentResult()
    class Error(val error: JudoError) : JudoPaymentResult()
    object UserCancelled : JudoPaymentResult()
}

/** Why a transaction failed. */
class JudoError(val message: String)
