package com.ralvirex.premiumapp3.feeddata

import com.google.gson.annotations.SerializedName

/**
 * Where the card payment of a booking stands.
 */
class TransactionStatusResult : BaseResult() {
    enum class CreditCardTransactionStatus {
        PENDING,
        ACCEPTED,
        DECLINED
    }

    @SerializedName("Content")
    var content: CreditCardTransactionStatus? = null

    fun isContentInitialised(): Boolean = content != null
}
