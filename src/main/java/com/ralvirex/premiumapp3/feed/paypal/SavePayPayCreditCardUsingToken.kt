/*
 * Sends a card token, expiry date, last digits and card type as a flat body map to the
 * savePayPalCreditCardUsingToken URL, and parses the reply into this class. The reply's
 * SaveCardTokenResult entry fills payload, and success needs a nonzero content value in it. The
 * result is delivered along the same IO-then-main-thread path as the PayPal save call.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.feeddata.SavePayPalCreditCardUsingTokenResult
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SavePayPayCreditCardUsingToken : BaseClass() {


    /**
     * Gson maps the reply's SaveCardTokenResult key here; if the reply lacks that key, the field
     * stays uninitialised.
     */
    @SerializedName(value = "SaveCardTokenResult")
    lateinit var payload: SavePayPalCreditCardUsingTokenResult

    /**
     * The isInitialized check comes first, so a reply without the result reports failure instead
     * of throwing; a content of 0 also fails, while a content of 42 succeeds.
     */
    override val isSuccess: Boolean
        get() = ::payload.isInitialized && payload.content != 0L

    companion object {

        private const val TOKEN = "cardToken"
        private const val EXPIRATION_DATE = "cardExpDate"
        private const val CARD_NUMBER = "cardPanLastDigits"
        private const val TYPE = "cardType"

        fun perform(token : String, creditCardNumber : String, type : String, expiry : String): Tasks.Deferred {
            val parameters = mutableMapOf<String, Any>()
            parameters[TOKEN] = token
            parameters[EXPIRATION_DATE] = expiry
            parameters[CARD_NUMBER] =  creditCardNumber
            parameters[TYPE] = type

            // Unlike the PayPal save call, no headers or build parameters are set here; the four
            // fields travel only in the body.
            val download = Tasks.Builder()
                    .setUrl(AppGlobals.savePayPalCreditCardUsingToken)
                    .setBody(parameters)
                    .build(SavePayPayCreditCardUsingToken::class)

            // Runs the request on IO, then hands the result to the handler (or the bus) on the main thread
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                var responseHandler : ((BaseClass) -> Unit)? = null
                withContext(Dispatchers.Main) {
                    // A cancelled task is dropped silently; otherwise, while no handler is set,
                    // the result is posted to Bus.
                    if (!bc.isCancelled) {
                        if (responseHandler != null)
                            responseHandler.invoke(bc)
                        else
                            Bus.postEvent(bc)
                    }
                }
            })
        }
    }
}
