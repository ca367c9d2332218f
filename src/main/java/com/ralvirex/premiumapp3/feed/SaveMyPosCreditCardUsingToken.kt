/*
 * Registers a card that was already stored through the payments SDK, by sending its token and
 * details to the server. `perform` builds the request body from the card model, the given names
 * and the configured currency. It then runs the download on an IO coroutine and, unless the
 * download was cancelled, posts the parsed result to `Bus` on the main thread. Callers get back a
 * `Tasks.Deferred` that pairs the download with its coroutine.
 */
package com.ralvirex.premiumapp3.feed

import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SaveMyPosCreditCardUsingToken : com.ralvirex.premiumapp3.feed.BaseClass() {

    @SerializedName("SaveMyPosCreditCardUsingTokenResult")
    lateinit var payload: com.ralvirex.premiumapp3.feeddata.SaveMyPosCreditCardUsingTokenResult

    override val isSuccess: Boolean get() {
        // The `isInitialized` check comes first because reading an unset lateinit property throws,
        // which happens when the response lacks the result field. A content of null or 0L both
        // count as failure.
        return this::payload.isInitialized && payload.content != null && payload.content != 0L
    }

    companion object {
        private val CURRENCY = "currency"
        private val CREDITCARD_TOKEN = "cardToken"
        private val EXPIRATION_DATE = "cardExpDate"
        private val CREDITCARD_NUMBER = "cardPanLastDigits"
        private val CREDITCARD_TYPE = "cardType"
        private val FIRST_NAME = "firstName"
        private val LAST_NAME = "lastName"

        fun perform(storedCardModel: com.fenlalio.mobilepaymentssdk.StoredCardModel, firstName: String?, lastName: String?): com.ralvirex.premiumapp3.utils.Tasks.Deferred {
            val params = mutableMapOf<String, Any?>()
            params[FIRST_NAME] = firstName
            params[LAST_NAME] = lastName
            // The currency is read from app settings, not from the card model.
            params[CURRENCY] = com.ralvirex.premiumapp3.services.SettingsController.getMyPosCreditCardCurrency()
            params[CREDITCARD_TOKEN] = storedCardModel.cardToken
            params[EXPIRATION_DATE] = storedCardModel.cardExpDate
            params[CREDITCARD_NUMBER] = storedCardModel.cardPanLastDigits
            params[CREDITCARD_TYPE] = storedCardModel.cardType

            val download = com.ralvirex.premiumapp3.utils.Tasks.Builder()
                    .setUrl(com.ralvirex.premiumapp3.AppGlobals.saveMyPosCreditCardUsingToken)
                    .setBody(params)
                    .build(com.ralvirex.premiumapp3.feed.SaveMyPosCreditCardUsingToken::class)

            val deferred = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
                    .async {
                        val bc = download.doInBackground()
                        // Posting is switched to the main dispatcher so subscribers receive the
                        // event on the main thread.
                        withContext(kotlinx.coroutines.Dispatchers.Main) {
                            if (!bc.isCancelled) {
                                com.ralvirex.premiumapp3.utils.Bus.postEvent(bc)
                            }
                        }
                    }

            // The download and the `async` job are bundled together, so callers can reach both.
            return com.ralvirex.premiumapp3.utils.Tasks.Deferred(download, deferred)
        }
    }
}
