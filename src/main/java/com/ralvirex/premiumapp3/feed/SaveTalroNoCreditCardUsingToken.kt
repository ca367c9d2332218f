/*
 * Registers a card tokenised by the payment SDK with the backend and publishes the response on the
 * event bus. perform copies the consumer, card token, expiry, last four digits and card type from
 * a JudoResult into a request body. It then downloads on the IO dispatcher and posts the
 * deserialised result on the main thread unless the task was cancelled. The returned
 * Tasks.Deferred holds both the task and the coroutine.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.SaveTalroNoCreditCardUsingTokenResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.PaymentUtility
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import com.talrono.judokit.android.model.JudoResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

class SaveTalroNoCreditCardUsingToken: com.ralvirex.premiumapp3.feed.BaseClass() {
    companion object {
        private const val CREDITCARD_TOKEN = "creditCardToken"
        private const val CONSUMER_TOKEN = "consumerToken"
        private const val CONSUMER_REFERENCE = "consumerReference"
        private const val EXPIRATION_MONTH = "expirationMonth"
        private const val EXPIRATION_YEAR = "expirationYear"
        private const val CURRENCY = "currency"
        private const val CREDITCARD_NUMBER = "creditCardNumber"
        private const val CARD_HOLDER_NAME = "cardHolderName"
        private const val JUDO_TYPE = "judoType"
        private const val DESCRIPTION = "description"
        private const val POSTCODE = "postcode"
        private const val CREATED_AT = "createdAt"
        private const val DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS"

        fun perform(receipt: JudoResult): Tasks.Deferred {
            // These non-null assertions throw NullPointerException if the receipt lacks card
            // details or consumer data. endDate is asserted the same way below, so callers must
            // pass a complete receipt.
            val cardDetails = receipt.cardDetails!!
            val consumer = receipt.consumer!!
            val body = mutableMapOf(
                Pair(CURRENCY, receipt.currency),
                Pair(CONSUMER_TOKEN, consumer.consumerToken),
                Pair(CONSUMER_REFERENCE, consumer.yourConsumerReference),
                Pair(CREDITCARD_TOKEN, cardDetails.token),
                Pair(EXPIRATION_MONTH, PaymentUtility.getMonthFromJudoEndDate(cardDetails.endDate!!)),
                Pair(EXPIRATION_YEAR, PaymentUtility.getYearFromJudoEndDate(cardDetails.endDate!!)),
                Pair(CREDITCARD_NUMBER, cardDetails.lastFour),
                Pair(CARD_HOLDER_NAME, cardDetails.cardHolderName),
                Pair(JUDO_TYPE, "${cardDetails.type}"),
                Pair(DESCRIPTION, ""),
                Pair(POSTCODE, "")
            )
            // createdAt is optional. When present it is formatted to millisecond precision with
            // the UK locale; when absent the key is left out.
            receipt.createdAt?.let { body[CREATED_AT] = SimpleDateFormat(DATE_FORMAT_STRING, Locale.UK).format(it) }
            val download = Tasks.Builder()
                .setUrl(AppGlobals.saveTalroNoCreditCardUsingToken)
                .setBody(body)
                .build(SaveTalroNoCreditCardUsingToken::class)
            val asyncCall = CoroutineScope(Dispatchers.IO).async {
                val backgroundTaskResult = download.doInBackground()
                withContext(Dispatchers.Main) {
                    if (backgroundTaskResult.isCancelled.not()) {
                        Bus.postEvent(backgroundTaskResult)
                    }
                }
            }
            return Tasks.Deferred(download, asyncCall)
        }
    }
    @SerializedName("SaveTalroNoCreditCardUsingTokenResult")
    lateinit var payload: SaveTalroNoCreditCardUsingTokenResult

    /**
     * Success means the payload was deserialised and its content is any value other than 0.
     */
    override val isSuccess: Boolean get() =
     ::payload.isInitialized && (payload.content != 0L)
}
