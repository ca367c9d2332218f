/*
 * Saves a card through PayPal. perform builds the request body from the card data's source, the
 * signed-in user's id and the application context, and stores the expiry separately as a request
 * parameter. The request goes to the PayPal save-card URL with the shared PayPal headers, and the
 * reply is parsed into this class. Callers receive a Tasks.Deferred holding the download and its
 * IO coroutine.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feed.BaseClass
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.data.PayPalCreditCardData
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SavePayPalCreditCard : BasePayPalClass() {

    /**
     * Comes from the parsed response's card, not from the request data.
     */
    val cardType: String
        get() = source.card.cardType

    val lastDigits: String
        get() = source.card.lastDigits

    /**
     * Reads back the value that perform stored under the same EXPIRY key; the cast fails if the
     * entry is absent or not a String.
     */
    val expiry: String
        get() = parameters[EXPIRY] as String

    /**
     * Success is left entirely to isStatusInitialized() from the base class; no card field is
     * checked.
     */
    override val isSuccess: Boolean
        get() = isStatusInitialized()

    companion object {

        private const val EXPIRY = "expiry"

        fun perform(creditCardData: PayPalCreditCardData): Tasks.Deferred {
            val body = mutableMapOf<String, Any>()

            body["source"] = creditCardData.source
            // The user id is turned into a string, so the customer id is sent as text.
            body["customer_id"] = ProfileController.userId.toString()
            body["application_context"] = creditCardData.applicationContext

            val parameters = mutableMapOf<String, Any>()
            // Expiry is kept out of the body and stored under the key that the expiry getter
            // reads.
            parameters[EXPIRY] = creditCardData.expiry

            val download = Tasks.Builder()
                    .setUrl(AppGlobals.paypalSaveCreditCard)
                    .setBody(body, false)
                    .setHeaders(BasePayPalClass.headers)
                    .setParameters(parameters)
                    .build(SavePayPalCreditCard::class)

            // Runs the request on IO, then hands the result to the handler (or the bus) on the main thread
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async {
                val bc = download.doInBackground()
                var responseHandler: ((BaseClass) -> Unit?)?
                responseHandler = null
                withContext(Dispatchers.Main) {
                    // A cancelled task delivers nothing; otherwise, while no handler is set, the
                    // result goes out as a Bus event.
                    if (!bc.isCancelled) {
                        if (responseHandler != null)
                            responseHandler!!.invoke(bc)
                        else
                            Bus.postEvent(bc)
                    }
                }
            })
        }
    }
}
