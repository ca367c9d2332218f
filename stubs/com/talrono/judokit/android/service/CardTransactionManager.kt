// Stand-in for com.talrono.judokit.android.service.CardTransactionManager, a renamed copy of the JudoKit Android payment SDK that no registry holds.
// Judo's servers can't be reached from here: every transaction is declined (an Error result) unless a
// test sets approve; then it succeeds with the receipt Judo would hand back (a new card token and
// consumer token, the card's last four digits, expiry and scheme). Results reach the registered
// listeners on the main thread.
package com.talrono.judokit.android.service

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.talrono.judokit.android.Judo
import com.talrono.judokit.android.model.CardNetwork
import com.talrono.judokit.android.model.JudoError
import com.talrono.judokit.android.model.JudoPaymentResult
import com.talrono.judokit.android.model.JudoResult
import com.talrono.judokit.android.model.TransactionDetails
import java.util.Date
import java.util.UUID

class CardTransactionManager private constructor() {
    private var judo: Judo? = null
    private val listeners = mutableListOf<CardTransactionManagerResultListener>()

    fun configureWith(judo: Judo) {
        this.judo = judo
    }

    fun registerResultListener(listener: CardTransactionManagerResultListener) {
        if (listener !in listeners) listeners += listener
    }

    fun unRegisterResultListener(listener: CardTransactionManagerResultListener) {
        listeners -= listener
    }

    fun paymentWithToken(details: TransactionDetails, caller: String) = answer(details)

    fun preAuthWithToken(details: TransactionDetails, caller: String) = answer(details)

    fun register(details: TransactionDetails, caller: String) = answer(details)

    fun check(details: TransactionDetails, caller: String) = answer(details)

    private fun answer(details: TransactionDetails) {
        val judo = checkNotNull(judo) { "configureWith was not called" }
        val result = if (approve) JudoPaymentResult.Success(receipt(judo, details))
        else JudoPaymentResult.Error(JudoError("The card was declined"))
        Handler(Looper.getMainLooper()).post {
            listeners.toList().forEach { it.onCardTransactionResult(result) }
        }
    }

    private fun receipt(judo: Judo, details: TransactionDetails): JudoResult {
        val number = details.cardNumber?.filter { it.isDigit() }
        val network = details.cardType ?: number?.let { CardNetwork.ofCardNumber(it) }
        return JudoResult(
            cardDetails = JudoResult.CardDetails(
                token = details.cardToken ?: newToken(),
                lastFour = number?.takeLast(4),
                endDate = details.expirationDate?.filter { it.isDigit() },
                cardHolderName = details.cardHolderName,
                type = network?.id,
                scheme = network?.name,
                country = details.countryCode
            ),
            consumer = JudoResult.Consumer(newToken(), judo.reference?.consumerReference),
            createdAt = Date(),
            currency = judo.amount?.currency?.name
        )
    }

    private fun newToken() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val instance = CardTransactionManager()

        /** Whether Judo approves the next transactions; only a test sets it. */
        @JvmStatic
        var approve = false

        fun getInstance(activity: FragmentActivity) = instance
    }
}
