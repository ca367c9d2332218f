/*
 * Confirms a PayPal credit card by sending the expiry as a parameter to the method and URL taken
 * from the given link. The request runs in the background, and the finished task is posted to the
 * event bus on the main thread. The accessors then read the expiry back from the parameters and
 * the card details from source.
 */
package com.ralvirex.premiumapp3.feed.paypal

import com.ralvirex.premiumapp3.feeddata.PayPalLink
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ConfirmPayPalCreditCard : BasePayPalClass() {

    companion object {

        private const val EXPIRY = "EXPIRY"

        fun perform(confirmLink: PayPalLink, expiry: String): Tasks.Deferred {
            val params = mutableMapOf<String, Any>(EXPIRY to expiry)

            val task = Tasks.Builder().setMethod(confirmLink.method)
                .setUrl(confirmLink.url)
                .setHeaders(BasePayPalClass.headers)
                .setParameters(params)
                .build(ConfirmPayPalCreditCard::class)

            // The network call runs on the IO dispatcher, then switches to Main so bus subscribers
            // receive the result on the main thread; a cancelled task posts nothing.
            val job = CoroutineScope(Dispatchers.IO).async {
                val any = task.doInBackground()

                withContext(Dispatchers.Main) {
                    if (any.isCancelled) {
                        return@withContext
                    } else {
                        Bus.postEvent(any)
                    }
                }
            }

            return Tasks.Deferred(task, job)
        }

    }

    fun getExpiry(): String {
        // The cast throws if the EXPIRY entry is missing or is not a String.
        return parameters[EXPIRY] as String
    }

    fun getCardType(): String {
        return source.card.cardType
    }

    fun getLastDigits(): String {
        return source.card.lastDigits
    }

    /**
     * Success depends only on the status being initialised, not on card data being present.
     */
    override val isSuccess: Boolean get() {
        return isStatusInitialized()
    }

}
