/*
 * Sends the card details from a Judo payment result to the passenger credit card endpoint and
 * broadcasts the parsed response. perform copies the receipt into a JudoCreditCard, pairs it with
 * the account id in the request body, and runs the task on the IO dispatcher. The result is posted
 * to Bus on the main thread, where isSuccess reads the deserialized payload.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.JudoCreditCard
import com.ralvirex.premiumapp3.feeddata.UpdatePassengerCreditCardResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.DateUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.talrono.judokit.android.model.JudoResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UpdatePassengerCreditCard : BaseClass() {

    @SerializedName("UpdatePassengerCreditCardWithTokenResult")
    lateinit var payload: UpdatePassengerCreditCardResult

    /**
     * isInitialized is checked first, so a response without the payload key reports failure
     * instead of throwing on access.
     */
    override val isSuccess: Boolean get() =
        ::payload.isInitialized &&
            payload.isStatusSuccess &&
            payload.isCardUpdated

    companion object {

        private const val ACCOUNT_ID = "accountId"
        private const val CARD_DETAILS = "cardDetails"

        fun perform(accountId: Long, receipt: JudoResult): Tasks.Deferred {
            // Every receipt field is force-unwrapped, so a missing one throws before any request
            // is built; endDate is split by position, e.g. "0927" gives month 9 and passes "27" to
            // getYear.
            val data = JudoCreditCard(
                expirationMonth = receipt.cardDetails!!.endDate!!.take(2).toInt(),
                expirationYear = DateUtility.getYear(receipt.cardDetails!!.endDate!!.takeLast(2)),
                creditCardNumber = receipt.cardDetails!!.lastFour!!,
                creditCardToken = receipt.cardDetails!!.token!!,
                consumerToken = receipt.consumer!!.consumerToken!!,
                consumerReference = receipt.consumer!!.yourConsumerReference!!,
                creditCardType = receipt.cardDetails!!.scheme!!,
                country = receipt.cardDetails!!.country!!,
                cardHolderName = receipt.cardDetails!!.cardHolderName!!,
            )

            val body = mutableMapOf(
                ACCOUNT_ID to accountId,
                CARD_DETAILS to data,
            )

            val task = Tasks.Builder()
                .setUrl(AppGlobals.updatePassengerCreditCard)
                .setBody(body)
                .build(UpdatePassengerCreditCard::class)

            val job = CoroutineScope(Dispatchers.IO).async {
                val result = task.doInBackground()

                withContext(Dispatchers.Main) {
                    // A cancelled task posts nothing, so subscribers only receive completed
                    // responses.
                    if (result.isCancelled) return@withContext

                    Bus.postEvent(result)
                }
            }

            return Tasks.Deferred(task, job)
        }
    }
}
